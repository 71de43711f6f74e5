/*
 * Callback with only a success result and a no-network outcome that also carries a result.
 */
package dictionary.ofamerican.english_premium.model;

public interface LoadCallBackListenerOut<T> {
    void onSuccess(T model);

    void onErrorNoNetwork(T model);
}
