/*
 * Callback that receives the result of a server check as a string.
 */
package dictionary.ofamerican.english_premium.view;

public interface FirstLoadView
{
    void CheckServer(String rs);
}
