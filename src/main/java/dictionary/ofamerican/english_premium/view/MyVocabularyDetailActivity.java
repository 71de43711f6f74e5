/*
 * Shows the words stored in one vocabulary group, which arrives as the "VOCABULARY_GROUP" extra,
 * and lets the user open a word, remove one word from a popup menu, or remove every word after a
 * confirmation. Each delete goes through MyVocabularyInterator first. On success it marks the
 * screen result as "reload" and, when the group has a cloud id, builds a JSON request naming the
 * group and the removed words for CloudInterator on a background task. It then reloads the list.
 * The shared fields list and position connect the adapter callbacks to the delete handlers, so
 * click_more must store position before the popup's Remove row reaches DeleteItemId. Closing
 * returns the "STATUS" extra to the caller.
 */
package dictionary.ofamerican.english_premium.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.VocabularyDetailAdapter;
import dictionary.ofamerican.english_premium.model.CloudInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVocabularyDetailActivity extends MyActivity implements View.OnClickListener {

    ImageView ivDelete, ivClose;
    RelativeLayout rlWrapper, rlContent, rlTopBar;
    RecyclerView recyclerList;
    TextView tvTitle, tvNotification;
    ProgressBar progressBar;

    /**
     * Local store for the group's words; every load and delete in this screen goes through it.
     */
    MyVocabularyInterator myVocabularyInterator = null;
    /**
     * Root of the window's decor view, dimmed by applyDim while the item popup is open and
     * restored by clearDim when it is dismissed.
     */
    public ViewGroup root = null;
    CloudInterator cloudInterator = null;


    VocabularyGroup vocabularyGroup = null;
    VocabularyDetailAdapter vocabularyDetailAdapter = null;
    ArrayList<VocabularyWord> list = new ArrayList<VocabularyWord>();

    User user = null;
    /**
     * Sent back as the "STATUS" extra when the screen closes; it stays "fail" unless a single or
     * full delete succeeded, which switches it to "reload".
     */
    String reload_activity_pre = "fail";
    /**
     * Index into list of the row whose more button was tapped last; DeleteItemId and the cloud
     * request both read it.
     */
    int position;
    PopupWindow popup_more_item = null;
    RelativeLayout rlEdit, rlUpCloud, rlRemove;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary_detail);
        // Kept so the dim overlay can cover the whole window, top bar included.
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        myVocabularyInterator = new MyVocabularyInterator(MyVocabularyDetailActivity.this);
        cloudInterator = new CloudInterator(MyVocabularyDetailActivity.this);

        InitId();
        SetColorStatusBar();

        // Cast from a Serializable extra; if the caller omits it the value is null and the title
        // line below throws.
        vocabularyGroup = (VocabularyGroup) getIntent().getSerializableExtra("VOCABULARY_GROUP");
        tvTitle.setText("Group: " + vocabularyGroup.getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyVocabularyDetailActivity.this);
        recyclerList.setLayoutManager(layoutManager);

        // Runs after the layout manager is attached, because LoadData may set an adapter on the
        // RecyclerView right away.
        LoadData();

        // add ad banner
        BaseSettup baseSettup = new BaseSettup(MyVocabularyDetailActivity.this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        ivClose = findViewById(R.id.ivClose);
        tvTitle = findViewById(R.id.tvTitle);
        recyclerList = findViewById(R.id.recyclerList);
        rlTopBar = findViewById(R.id.rlTopBar);
        tvNotification = findViewById(R.id.tvNotification);
        ivDelete = findViewById(R.id.ivDelete);

        ivClose.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    private void SetColorStatusBar() {
        String colorTheme = Session.getColorTheme(MyVocabularyDetailActivity.this);
        // change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }

        // change top bar color
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));
    }

    private void LoadData() {
        // Fetches the group's words and builds a new adapter from them; the deletes call this
        // again to refresh. An empty result hides the RecyclerView and shows tvNotification
        // instead. The no-network callback does nothing, so the old contents stay on screen.
        myVocabularyInterator.GetListVocabularyWord(vocabularyGroup, new LoadCallBackListenerOut<ArrayList<VocabularyWord>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyWord> vocabularyWords) {
                // Replaces the shared list, so any position stored afterwards indexes into this
                // new result.
                list = vocabularyWords;

                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);

                    vocabularyDetailAdapter = new VocabularyDetailAdapter(MyVocabularyDetailActivity.this, list, new VocabularyDetailAdapter.VocabularyDetailAdapterListener() {
                        @Override
                        public void click_item(VocabularyWord vocabularyWord, int position) {
                            // Entries of type "dictionary" open WordDetailActivity with their word
                            // object, and every other type is treated as a thesaurus entry. In
                            // both cases a one-element list with index 0 is passed, so the detail
                            // screen starts on this entry.
                            if (vocabularyWord.getType().equals("dictionary")) {
                                ArrayList<Object> listTemp = new ArrayList<Object>();
                                listTemp.add(vocabularyWord.getWord());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, WordDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", listTemp);
                                bundle.putInt("index", 0);
                                bundle.putString("type", "");
                                intent.putExtra("WORD", bundle);

                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            } else {
                                ArrayList<Object> listTemp = new ArrayList<Object>();
                                listTemp.add(vocabularyWord.getThesaurus());

                                Intent intent = new Intent(MyVocabularyDetailActivity.this, ThesaurusDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("objects", listTemp);
                                bundle.putInt("index", 0);
                                intent.putExtra("THESAURUS", bundle);

                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                            }
                        }

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void click_more(VocabularyWord vocabularyWord, int _position, View view) {
                            // Stored in the field because the Remove row is handled later in
                            // onClick, which has no access to this argument.
                            position = _position;
                            // Dims the window to 0.7 while the popup is open; the popup's dismiss
                            // listener undoes it.
                            applyDim(root, 0.7f);
                            ShowPupopMenuItemVocabulary(view);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(vocabularyDetailAdapter);
                } else {
                    recyclerList.setVisibility(View.GONE);
                    tvNotification.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyWord> vocabularyWords) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the close icon, the delete-all icon and the popup's Remove row, which registers
        // this activity as its listener in ShowPupopMenuItemVocabulary.
        int id = v.getId();
        if (id == R.id.ivClose) {
            Intent intent = getIntent();
            // Puts the STATUS value on the intent that launched this screen and returns that
            // intent as the result.
            intent.putExtra("STATUS", reload_activity_pre);
            setResult(MyVocabularyActivity.RESULT_CODE_VOCABULARY_DETAIL, intent);
            finish();

        } else if (id == R.id.ivDelete) {
            DeleteItem();
        } else if (id == R.id.rlRemove) {
            DeleteItemId();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the close icon, so the back key also reports whether anything
        // was deleted; finish is called directly instead of super.
        Intent intent = getIntent();
        intent.putExtra("STATUS", reload_activity_pre);
        setResult(MyVocabularyActivity.RESULT_CODE_VOCABULARY_DETAIL, intent);
        finish();

    }

    /**
     * Asks for confirmation, then deletes every word in the group locally and, if the group is on
     * the cloud, remotely too.
     */
    private void DeleteItem() {
        AlertDialog.Builder alert = new AlertDialog.Builder(MyVocabularyDetailActivity.this);
        alert.setTitle("Delete");
        alert.setMessage("Are you sure you want to delete all ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                myVocabularyInterator.DeleteAllVocabularyWord(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        reload_activity_pre = "reload";

                        // delete items on cloud
                        if (vocabularyGroup.getCloud_id().length() > 0) {
                            // Runs before LoadData, so the request is built from the words that
                            // list still holds, that is, the ones just deleted. The position
                            // argument is ignored for "all".
                            SynDeleteWordToServer("all", list, position);
                        }

                        LoadData();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean aBoolean) {

                    }
                });

                dialog.dismiss();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        // The dialog buttons only exist after show(), so they are recolored after it.
        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));

        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Inflates the per-item menu and hides its edit and upload rows, leaving only Remove, whose
     * clicks go to this activity's onClick. The popup is anchored below the tapped view.
     * Dismissing it for any reason clears the dim.
     */
    private void ShowPupopMenuItemVocabulary(View mView) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View popupView = layoutInflater.inflate(R.layout.activity_my_vocabulary_more_item, null);

        rlEdit = popupView.findViewById(R.id.rlEdit);
        rlRemove = popupView.findViewById(R.id.rlRemove);
        rlUpCloud = popupView.findViewById(R.id.rlUpCloud);

        rlEdit.setVisibility(View.GONE);
        rlUpCloud.setVisibility(View.GONE);

        rlRemove.setOnClickListener(this);

        //PopupWindow display method
        popup_more_item = new PopupWindow(MyVocabularyDetailActivity.this);
        popup_more_item.setContentView(popupView);
        popup_more_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                clearDim(root);
            }
        });
        popup_more_item.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_more_item.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_more_item.setOutsideTouchable(true);
        popup_more_item.setFocusable(true);
        // A background drawable lets touches outside the popup dismiss it, together with
        // setOutsideTouchable.
        popup_more_item.setBackgroundDrawable(new BitmapDrawable());
        popup_more_item.showAsDropDown(mView);
    }

    /**
     * Deletes the word at the stored position after a confirmation whose message quotes the word.
     * The text is taken from the word object for "dictionary" entries and from the thesaurus entry
     * otherwise.
     */
    private void DeleteItemId() {
        String text_word = "";
        if (list.get(position).getType().equals("dictionary")) {
            text_word = list.get(position).getWord().getWord();
        } else {
            text_word = list.get(position).getThesaurus().getWord();
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(MyVocabularyDetailActivity.this);
        alert.setTitle("Delete");
        alert.setMessage("Are you sure you want to delete \"" + text_word + "\" ?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the database id of the entry at position, not by list index.
                myVocabularyInterator.DeleteVocabularyWordId(list.get(position).getId(), new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        reload_activity_pre = "reload";

                        // delete item on cloud
                        if (vocabularyGroup.getCloud_id().length() > 0) {
                            // "one" makes the request carry only list[position]; like the
                            // delete-all path, it is built before LoadData replaces list.
                            SynDeleteWordToServer("one", list, position);
                        }

                        LoadData();
                        Toast.makeText(MyVocabularyDetailActivity.this, "Delete vocabulary success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean aBoolean) {

                    }
                });

                dialog.dismiss();
                // Both buttons also close the item popup, and closing it clears the window dim
                // through its dismiss listener.
                if (popup_more_item != null) {
                    popup_more_item.dismiss();
                }
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (popup_more_item != null) {
                    popup_more_item.dismiss();
                }
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

        Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));

        Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Returns without doing anything when there is no network, the word list is empty or nobody is
     * logged in. Otherwise it builds {"group":{"uid","cloud_id"},"data":[{"uid","cloud_id"},...]}
     * and hands the string to SynRemoveWord. For example, with type "one" and position 2, data
     * holds a single entry for the third word. Any exception while building the request is printed
     * and swallowed.
     */
    private void SynDeleteWordToServer(String type, ArrayList<VocabularyWord> array, int position) {
        if (!NetworkUtils.hasNetWork(MyVocabularyDetailActivity.this)) {
            return;
        }

        if (array.size() <= 0) {
            return;
        }

        // Kept in a field because SynRemoveWord reads it when it calls RemoveWord.
        user = Session.getLogin(MyVocabularyDetailActivity.this);
        if (user == null) {
            return;
        }

        try {
            // group
            JSONObject jsonRequest = new JSONObject();
            HashMap<String, String> mapGroup = new HashMap<String, String>();
            // Numeric ids are turned into strings with + "" so every map value is a String.
            mapGroup.put("uid", vocabularyGroup.getId() + "");
            mapGroup.put("cloud_id", vocabularyGroup.getCloud_id());
            JSONObject this_group = new JSONObject(mapGroup);

            // words to remove
            JSONArray array_data_word = new JSONArray();
            ArrayList<VocabularyWord> list_word = new ArrayList<>();

            if (type.equals("one")) {
                list_word.add(array.get(position));
            } else {
                // For "all" the whole list passed in is sent as it is.
                list_word = array;
            }

            for (int i = 0; i < list_word.size(); i++) {
                HashMap<String, String> mapWord = new HashMap<String, String>();
                mapWord.put("uid", list_word.get(i).getId() + "");
                mapWord.put("cloud_id", list_word.get(i).getCloud_id());
                JSONObject jsonWord = new JSONObject(mapWord);

                array_data_word.put(jsonWord);
            }

            jsonRequest.put("group", this_group);
            jsonRequest.put("data", array_data_word);

            Log.d("T11", jsonRequest.toString());

            // The same type string goes to the server call, so the remote side knows whether one
            // word or the whole group was removed.
            SynRemoveWord synRemoveWord = new SynRemoveWord(type);
            synRemoveWord.execute(jsonRequest.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Removes words on the cloud
    private class SynRemoveWord extends AsyncTask<String, Boolean, Void> {
        /**
         * Either "one" or "all", passed through to CloudInterator.RemoveWord.
         */
        private String type = "";

        public SynRemoveWord(String type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Runs RemoveWord off the main thread with the JSON request in strings[0]. Both
            // outcomes are published as progress, but onProgressUpdate only calls super, so the
            // screen shows nothing about the result.
            cloudInterator.RemoveWord(user, strings[0], type, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    publishProgress(aBoolean);
                }

                @Override
                public void onErrorNoNetwork(Boolean aBoolean) {
                    publishProgress(aBoolean);
                }
            });

            // Nothing is returned; onPostExecute only calls super.
            return null;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
