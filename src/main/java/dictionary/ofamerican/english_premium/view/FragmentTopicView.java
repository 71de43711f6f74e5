/*
 * Empty interface; it declares no methods for a topic view to implement.
 */
package dictionary.ofamerican.english_premium.view;

public interface FragmentTopicView {
}
