/*
 * Links a collocation detail screen to its data: loading the detail, checking the favourite state
 * and changing it all go to a CollocationsDetailInterator built from the given context, each with
 * the caller's callback. The two Result methods hand finished values to the view, but nothing in
 * this class calls them, so whoever receives a callback must pass its value on.
 */
package dictionary.ofamerican.english_premium.presenter;

import android.content.Context;

import dictionary.ofamerican.english_premium.model.CollocationsDetailInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.view.CollocationsDetailView;

public class CollocationsDetailPresenter {
    private CollocationsDetailInterator collocationsDetailInterator;
    private CollocationsDetailView collocationsDetailView;
    private Context context;

    public CollocationsDetailPresenter(CollocationsDetailView collocationsDetailView, Context context) {
        this.collocationsDetailView = collocationsDetailView;
        this.context = context;
        collocationsDetailInterator = new CollocationsDetailInterator(context);
    }

    /**
     * Nothing is returned; the loaded collocation comes back only through the callback.
     */
    public void WordDetail(Collocations collocations, LoadCallBackListenerOut<Collocations> loadCallBackListenerOut) {
        collocationsDetailInterator.WordDetail(collocations, loadCallBackListenerOut);
    }

    public void ResultWordDetail(Collocations collocations) {
        collocationsDetailView.ResultDetail(collocations);
    }

    public void CheckFavourite(int id, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        collocationsDetailInterator.CheckFavourite(id, loadCallBackListenerOut);
    }

    public void ResultCheckFavourite(Boolean isFa) {
        collocationsDetailView.ResultCheckFavourite(isFa);
    }

    /**
     * No Result method here relays this outcome, so the caller's callback alone must update the
     * screen.
     */
    public void SetFavourite(int id, int status, LoadCallBackListenerOut<Boolean> loadCallBackListenerOut) {
        collocationsDetailInterator.SetFavourite(id, status, loadCallBackListenerOut);
    }
}
