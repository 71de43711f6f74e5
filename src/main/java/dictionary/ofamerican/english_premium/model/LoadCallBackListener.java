/*
 * Callback contract with start, success, error-message and exception outcomes for one result.
 */
package dictionary.ofamerican.english_premium.model;

public interface LoadCallBackListener<T> {
    void onStart();

    void onSuccess(T model);

    void onError(String error);

    void onFailure(Exception e);
}
