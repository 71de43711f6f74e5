/*
 * Single callback through which a login screen receives the submit result as an error string.
 */
package dictionary.ofamerican.english_premium.view;

public interface LoginView {
    void Submit(String err);
}
