/*
 * The same four-outcome callback contract, with success carrying two results.
 */
package dictionary.ofamerican.english_premium.model;

public interface LoadCallBackListener2P<T, E> {
    void onStart();

    void onSuccess(T model, E model2);

    void onError(String error);

    void onFailure(Exception e);
}
