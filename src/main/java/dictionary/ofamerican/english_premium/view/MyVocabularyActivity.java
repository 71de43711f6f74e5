/*
 * Shows the user's vocabulary groups in a list and lets them create, rename and delete groups,
 * upload one group to a cloud service, or download all groups from it. onCreate binds the views
 * and calls LoadListVocabularyGroup, which asks MyVocabularyInterator for the groups and rebuilds
 * the adapter; every create, rename, delete, upload or download that succeeds ends by calling it
 * again. When a row's more button is pressed, its index and view holder go into `position` and
 * `holder`; the rename, delete and upload actions chosen afterwards read both. `type_p` tells the
 * shared name dialog whether it creates or renames. Cloud work runs in three AsyncTask subclasses
 * that call CloudInterator with the `user` read from Session just before each task starts.
 */
package dictionary.ofamerican.english_premium.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.VocabularyGroupAdapter;
import dictionary.ofamerican.english_premium.model.CloudInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.mycloud.LoginActivity;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own views and for the views inside every popup it
 * inflates, so one onClick switch on view ids handles all taps on this screen.
 */
public class MyVocabularyActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlWrapper, rlContent;
    ImageView ivClose, ivMore;
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;
    RecyclerView recyclerList;
    RelativeLayout rlTopBar;
    RelativeLayout rlWrapAddCircle;
    ProgressBar progressBar;
    MyVocabularyInterator myVocabularyInterator = null;
    /**
     * The decor view's root is kept so applyDim and clearDim can shade and unshade the whole
     * window while a popup is open.
     */
    public ViewGroup root = null;
    CloudInterator cloudInterator = null;
    /**
     * Reassigned from Session right before each cloud task starts; the background tasks read this
     * field, not a copy.
     */
    User user = null;
    /**
     * This request code and its result code are matched in onActivityResult to decide whether the
     * detail screen asks for a reload.
     */
    public static final int REQUEST_CODE_VOCABULARY_DETAIL = 200;
    public static final int RESULT_CODE_VOCABULARY_DETAIL = 201;
    VocabularyGroupAdapter vocabularyGroupAdapter = null;
    /**
     * Replaced as a whole by each load, not edited in place; `position` is an index into whatever
     * list is current.
     */
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    /**
     * Filled by the word query in UpGroupToCloud and then passed to the UpToCloud task.
     */
    ArrayList<VocabularyWord> list_vocabulary_word = new ArrayList<>();
    /**
     * View holder of the row whose more button was pressed last; the upload reads and changes its
     * cloud icon and progress bar.
     */
    VocabularyGroupAdapter.MyViewHolder holder = null;
    /**
     * The running download and upload tasks are kept here so onResume can cancel them.
     */
    DownSyn downSyn = null;
    UpToCloud upToCloud = null;

    /**
     * Order matters here: InitId must run before SetColorStatusBar, which colours rlTopBar, and
     * before the layout manager is set on recyclerList. Both interactors must exist before
     * LoadListVocabularyGroup uses myVocabularyInterator. The footer banner is placed last, using
     * the wrapper and content layouts bound by InitId.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vocabulary);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        myVocabularyInterator = new MyVocabularyInterator(this);
        cloudInterator = new CloudInterator(this);
        InitId();
        SetColorStatusBar();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyVocabularyActivity.this);
        recyclerList.setLayoutManager(mLayoutManager);
        LoadListVocabularyGroup();

        BaseSettup baseSettup = new BaseSettup(MyVocabularyActivity.this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);

    }


    /**
     * Looks up the main layout's views and registers the activity as their click listener, so
     * their taps arrive in onClick.
     */
    private void InitId() {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        rlWrapAddCircle = (RelativeLayout) findViewById(R.id.rlWrapAddCircle);
        ivAddGroupWord = (ImageView) findViewById(R.id.ivAddGroupWord);
        ivMore = (ImageView) findViewById(R.id.ivMore);


        ivClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivAddGroupWord.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }


    /**
     * Each call builds a new adapter from the callback's list instead of updating the old one, so
     * the list is rebuilt from scratch after every change. An empty result hides the list and
     * shows the add circle instead. The no-network callback does nothing, so the screen keeps
     * whatever it showed before.
     */
    private void LoadListVocabularyGroup() {
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> list) {
                // Plain reference assignment: an index kept in `position` from an earlier tap now
                // points into this new list.
                list_vocabulary_group = list;
                if (list_vocabulary_group.size() > 0) {
                    recyclerList.setVisibility(View.VISIBLE);
                    rlWrapAddCircle.setVisibility(View.GONE);
                    vocabularyGroupAdapter = new VocabularyGroupAdapter(MyVocabularyActivity.this, list_vocabulary_group, new VocabularyGroupAdapter.VocabularyGroupAdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int position) {
                            Intent intent = new Intent(MyVocabularyActivity.this, MyVocabularyDetailActivity.class);
                            intent.putExtra("VOCABULARY_GROUP", vocabularyGroup);
                            startActivityForResult(intent, REQUEST_CODE_VOCABULARY_DETAIL);
                        }

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                        @Override
                        public void click_more(VocabularyGroup vocabularyGroup, int position, ImageView imageView, VocabularyGroupAdapter.MyViewHolder myViewHolder) {
                            // Stored on the activity because the menu choice comes later, through
                            // onClick, and rename, delete and upload all look the group up again
                            // by this index.
                            MyVocabularyActivity.this.position = position;
                            holder = myViewHolder;
                            // The window is dimmed to 0.7 before the menu opens; the menu's
                            // dismiss listener clears the dim again.
                            applyDim(root, 0.7f);
                            ShowPupopMenuItemVocabulary(imageView);
                        }
                    });
                    // Keeps up to 1000 off-screen item views in the cache, so rows are rarely
                    // rebound while the user scrolls.
                    recyclerList.setItemViewCacheSize(1000);
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(vocabularyGroupAdapter);
                } else {
                    recyclerList.setVisibility(View.GONE);
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> data) {

            }
        });
    }


    /**
     * Reloads only when the detail screen finishes with RESULT_CODE_VOCABULARY_DETAIL and its
     * STATUS extra is "reload". Any other request code, result code or status leaves the list as
     * it is. With that result code, the returned intent and its STATUS extra are read without a
     * null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VOCABULARY_DETAIL) {
            if (resultCode == RESULT_CODE_VOCABULARY_DETAIL) {
                String status = (String) data.getSerializableExtra("STATUS");
                if (status.equals("reload")) {
                    LoadListVocabularyGroup();
                }
            }
        }
    }

    /**
     * Index into list_vocabulary_group of the row whose more button was pressed last; it keeps its
     * value across reloads.
     */
    int position;
    // 1 = create a new group, 2 = rename the selected group
    int type_p;

    /**
     * Actions that open the name dialog set `type_p` first, because the dialog reads it to pick
     * its title and prefill, and the Save handler reads it again to choose create or rename. The
     * rlAddGroupWord entry closes the top-bar menu before opening the dialog, so only one popup is
     * on screen at a time.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.rlWrapAddCircle:
                type_p = 1;
                ShowPupopCreateVocabulary();
                break;
            case R.id.ivAddGroupWord:
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                break;
            case R.id.rlEdit:
                type_p = 2;
                UpdateItem();
                break;
            case R.id.rlRemove:
                RemoveItem();
                break;
            case R.id.rlUpCloud:
                UpGroupToCloud();
                break;
            case R.id.ivMore:
                applyDim(root, 0.7f);
                ShowPupopMenuMainItemVocabulary(ivMore);
                break;
            case R.id.rlAddGroupWord:
                // The top-bar menu exists only after ivMore has been tapped once, hence the null
                // check.
                if (popup_menu_more_item != null) {
                    popup_menu_more_item.dismiss();
                }
                type_p = 1;
                ShowPupopCreateVocabulary();
                break;
            case R.id.rlDownCloud:
                DownGroupToCloud();
                break;
        }
    }

    /**
     * The theme colour string from Session goes through Color.parseColor, so it must be a form
     * that method accepts, such as "#3F51B5"; otherwise it throws. The status bar is recoloured
     * only on Lollipop and later, while the top bar is coloured on every version.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * These references belong to the name dialog and are rebound each time the dialog is inflated,
     * so they always point to the latest one.
     */
    PopupWindow popup_create_group_vocabulary = null;
    TextView tvTitle;
    RelativeLayout rlCreateIcon;
    ImageView ivCreateIcon;
    TextView tvCreateCancel, tvCreateOk;
    EditText edAddGroupVocabulary;

    /**
     * An empty name shows a toast and leaves the dialog open for another try; a name made only of
     * spaces passes the check. On success, both branches close the dialog, reload the list and
     * show a toast; on the no-network callback nothing happens and the dialog stays open.
     */
    private void AddGroupVocabulary() {
        String name = edAddGroupVocabulary.getText().toString();
        if (name.equals("") || name.length() <= 0) {
            Toast.makeText(MyVocabularyActivity.this, "Group name is required", Toast.LENGTH_SHORT).show();
            return;
        }

        if (type_p == 1) {
            // A new group starts with icon "0", status Contants.STATUS_FAIL and an empty cloud_id.
            // RemoveItem treats an empty cloud_id as "never uploaded" and skips the server delete
            // for such a group.
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(name);
            vocabularyGroup.setIcon("0");
            vocabularyGroup.setStatus(Contants.STATUS_FAIL);
            vocabularyGroup.setCloud_id("");
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    popup_create_group_vocabulary.dismiss();
                    LoadListVocabularyGroup();
                    Toast.makeText(MyVocabularyActivity.this, "Add group group success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorNoNetwork(Boolean data) {

                }
            });
        } else if (type_p == 2) {
            // The object passed to the update carries only the selected group's id, the new name
            // and the status "fail"; it sets no other fields.
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setId(list_vocabulary_group.get(position).getId());
            vocabularyGroup.setName(name);
            vocabularyGroup.setStatus("fail");
            myVocabularyInterator.UpdateVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    popup_create_group_vocabulary.dismiss();
                    LoadListVocabularyGroup();
                    Toast.makeText(MyVocabularyActivity.this, "Rename group success", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onErrorNoNetwork(Boolean data) {

                }
            });
        }
    }

    /**
     * Each call inflates a fresh layout and builds a new PopupWindow, so no text from an earlier
     * dialog carries over. For a rename, the field is prefilled with the current name and the
     * cursor moved to its end. The popup is focusable so the EditText can take keyboard input, and
     * it has a background drawable so a touch outside the popup closes it.
     */
    private void ShowPupopCreateVocabulary() {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        tvTitle = popupView.findViewById(R.id.tvTitle);
        rlCreateIcon = popupView.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = popupView.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = popupView.findViewById(R.id.tvCreateCancel);
        tvCreateOk = popupView.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = popupView.findViewById(R.id.edAddGroupVocabulary);

        if (type_p == 1) {
            tvCreateOk.setText("Save");
            tvTitle.setText("New Group");
        } else if (type_p == 2) {
            tvTitle.setText("Update Group");
            tvCreateOk.setText("Save");
            // Relies on `position` still being a valid index into the current list.
            edAddGroupVocabulary.setText(list_vocabulary_group.get(position).getName());
            edAddGroupVocabulary.setSelection(edAddGroupVocabulary.getText().length());
        }

        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_create_group_vocabulary = new PopupWindow(MyVocabularyActivity.this);
        popup_create_group_vocabulary.setContentView(popupView);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    PopupWindow popup_more_item = null;
    RelativeLayout rlEdit, rlRemove, rlUpCloud;

    /**
     * The row menu drops down under the row's more icon. Because its dismiss listener clears the
     * dim, every way of closing it undims the window: a menu choice, a touch outside, or a dismiss
     * from code.
     */
    private void ShowPupopMenuItemVocabulary(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_more_item, null);
        rlUpCloud = popupView.findViewById(R.id.rlUpCloud);
        rlEdit = popupView.findViewById(R.id.rlEdit);
        rlRemove = popupView.findViewById(R.id.rlRemove);
        rlEdit.setOnClickListener(this);
        rlRemove.setOnClickListener(this);
        rlUpCloud.setOnClickListener(this);

        popup_more_item = new PopupWindow(MyVocabularyActivity.this);
        popup_more_item.setContentView(popupView);
        popup_more_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                MyActivity.clearDim(root);
            }
        });

        popup_more_item.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_more_item.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_more_item.setOutsideTouchable(true);
        popup_more_item.setFocusable(true);
        popup_more_item.setBackgroundDrawable(new BitmapDrawable());
        popup_more_item.showAsDropDown(view);
    }

    /**
     * Closes the row menu first, which also clears the dim, then opens the name dialog; onClick
     * has already set `type_p` to 2, so the dialog opens in rename mode.
     */
    private void UpdateItem() {
        popup_more_item.dismiss();
        ShowPupopCreateVocabulary();
    }

    /**
     * The confirmation names the selected group. "Yes" deletes it locally, and on success reloads
     * the list; "No" only closes the row menu and the dialog.
     */
    private void RemoveItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyVocabularyActivity.this);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete " + "\"" + list_vocabulary_group.get(position).getName() + "\" ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                myVocabularyInterator.DeleteVocabularyGroup(list_vocabulary_group.get(position), new LoadCallBackListenerOut<Boolean>() {
                    @Override
                    public void onSuccess(Boolean flg) {
                        // The cloud_id check and SynDeleteGroupToServer both look up the group by
                        // `position` in the current list, so they run before
                        // LoadListVocabularyGroup replaces that list. A group with an empty
                        // cloud_id was never uploaded, so no server delete is sent for it.
                        if (list_vocabulary_group.get(position).getCloud_id().length() > 0) {
                            SynDeleteGroupToServer();
                        }
                        LoadListVocabularyGroup();
                        Toast.makeText(MyVocabularyActivity.this, "Delete group success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onErrorNoNetwork(Boolean flg) {

                    }
                });
                // The row menu and the dialog are closed right after the delete is requested,
                // without waiting for its callback.
                popup_more_item.dismiss();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                popup_more_item.dismiss();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons are coloured only after show(), because AlertDialog.getButton returns null
        // until the dialog has been created and shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    PopupWindow popup_menu_more_item = null;
    RelativeLayout rlAddGroupWord, rlDownCloud;
    ImageView ivAddGroupWord;

    /**
     * Top-bar menu anchored under ivMore, offering "add group" and "download"; like the row menu,
     * it clears the dim whenever it is dismissed.
     */
    private void ShowPupopMenuMainItemVocabulary(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_my_vocabulary_menu_item, null);
        rlAddGroupWord = popupView.findViewById(R.id.rlAddGroupWord);
        rlDownCloud = popupView.findViewById(R.id.rlDownCloud);
        rlAddGroupWord.setOnClickListener(this);
        rlDownCloud.setOnClickListener(this);

        popup_menu_more_item = new PopupWindow(MyVocabularyActivity.this);
        popup_menu_more_item.setContentView(popupView);
        popup_menu_more_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                MyActivity.clearDim(root);
            }
        });

        popup_menu_more_item.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_menu_more_item.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_menu_more_item.setOutsideTouchable(true);
        popup_menu_more_item.setFocusable(true);
        popup_menu_more_item.setBackgroundDrawable(new BitmapDrawable());
        popup_menu_more_item.showAsDropDown(view);
    }


    /**
     * Checks run in this order: close the row menu; if the user is not logged in, save "group" as
     * the login redirect and open LoginActivity; if the row's cloud icon is selected, the group
     * counts as uploaded, so only a toast is shown; with no network, a toast is shown; if the
     * row's progress bar is visible, an upload is already running and the tap is ignored. Only
     * then is the payload built.
     */
    private void UpGroupToCloud() {
        if (popup_more_item != null) {
            popup_more_item.dismiss();
        }
        boolean flg = Session.isLogin(MyVocabularyActivity.this);
        if (!flg) {
            Session.setRedirectLogin(MyVocabularyActivity.this, "group");
            Intent intent = new Intent(MyVocabularyActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (holder.ivCloudDone.isSelected() == true) {
            Toast.makeText(MyVocabularyActivity.this, "Cloud success", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NetworkUtils.hasNetWork(MyVocabularyActivity.this)) {
            Toast.makeText(MyVocabularyActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        if (holder.progressBarCloud.getVisibility() == View.VISIBLE) {
            return;
        }
        list_vocabulary_word = new ArrayList<>();
        user = Session.getLogin(MyVocabularyActivity.this);
        try {
            JSONObject jsonObject = new JSONObject();

            // The payload has three parts: "app" names the client and package, "group" describes
            // the group, and "data" lists its words. Numeric ids are sent as strings through "" +
            // id, for example a group id of 7 becomes "uid":"7".
            Map mapApp = new HashMap();
            mapApp.put("name", "Longman Dictionary Of American English");
            mapApp.put("package", "dictionary.ofamerican.english.cloud");
            JSONObject objectApp = new JSONObject(mapApp);

            Map mapGroup = new HashMap();
            mapGroup.put("uid", "" + list_vocabulary_group.get(position).getId());
            mapGroup.put("name", list_vocabulary_group.get(position).getName());
            mapGroup.put("status", list_vocabulary_group.get(position).getStatus());
            mapGroup.put("cloud_id", list_vocabulary_group.get(position).getCloud_id());
            mapGroup.put("word", "" + list_vocabulary_group.get(position).getWord());
            mapGroup.put("thesaurus", "" + list_vocabulary_group.get(position).getThesaurus());
            mapGroup.put("type", "group");
            JSONObject objectGroup = new JSONObject(mapGroup);


            JSONArray arr_word = new JSONArray();
            // Each word becomes one JSON object in arr_word. A missing Word or Thesaurus is sent
            // as "0", so a word with no thesaurus entry sends "thesaurus":"0".
            myVocabularyInterator.GetListVocabularyWordCloud(list_vocabulary_group.get(position), new LoadCallBackListenerOut<ArrayList<VocabularyWord>>() {
                @Override
                public void onSuccess(ArrayList<VocabularyWord> list) {
                    list_vocabulary_word = list;
                    for (int i = 0; i < list.size(); i++) {
                        Map mapWord = new HashMap();
                        mapWord.put("uid", "" + list.get(i).getId());
                        mapWord.put("group_id", "" + list.get(i).getVocabularyGroup().getId());
                        mapWord.put("type", list.get(i).getType());
                        mapWord.put("status", list.get(i).getStatus());
                        mapWord.put("cloud_id", list.get(i).getCloud_id());

                        int word;
                        if (list.get(i).getWord() != null) {
                            word = list.get(i).getWord().getId();
                        } else {
                            word = 0;
                        }
                        int thesaurus;
                        if (list.get(i).getThesaurus() != null) {
                            thesaurus = list.get(i).getThesaurus().getId();
                        } else {
                            thesaurus = 0;
                        }
                        mapWord.put("word", "" + word);
                        mapWord.put("thesaurus", "" + thesaurus);
                        JSONObject objectWord = new JSONObject(mapWord);
                        arr_word.put(objectWord);
                    }
                }

                @Override
                public void onErrorNoNetwork(ArrayList<VocabularyWord> data) {

                }
            });


            jsonObject.put("app", objectApp);
            jsonObject.put("group", objectGroup);
            jsonObject.put("data", arr_word);
            Log.d("T11", jsonObject.toString());

            // The task gets the row's holder, so it can switch that row's spinner and cloud icon,
            // together with the group and the word list.
            upToCloud = new UpToCloud(holder, list_vocabulary_group.get(position), list_vocabulary_word);
            upToCloud.execute(jsonObject.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns without sending anything, and without telling the user, when there is no network or
     * no stored login. The payload holds only the group's local uid and its cloud_id.
     */
    private void SynDeleteGroupToServer() {
        if (!NetworkUtils.hasNetWork(MyVocabularyActivity.this)) {
            return;
        }
        user = Session.getLogin(MyVocabularyActivity.this);
        if (user == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();

            Map mapGroup = new HashMap();
            mapGroup.put("uid", "" + list_vocabulary_group.get(position).getId());
            mapGroup.put("cloud_id", list_vocabulary_group.get(position).getCloud_id());
            JSONObject objectGroup = new JSONObject(mapGroup);

            jsonObject.put("group", objectGroup);
            Log.d("T11", jsonObject.toString());
            new SynRemoveGroup().execute(jsonObject.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same login redirect as the upload. A missing network is reported with a toast
     * before the task starts. The package string passed to DownSyn is the same one the upload
     * sends in its "app" object. The context argument is not stored by DownSyn.
     */
    private void DownGroupToCloud() {
        if (popup_menu_more_item != null) {
            popup_menu_more_item.dismiss();
        }
        boolean flg = Session.isLogin(MyVocabularyActivity.this);
        if (!flg) {
            Session.setRedirectLogin(MyVocabularyActivity.this, "group");
            Intent intent = new Intent(MyVocabularyActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }


        if (!NetworkUtils.hasNetWork(MyVocabularyActivity.this)) {
            Toast.makeText(MyVocabularyActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        user = Session.getLogin(MyVocabularyActivity.this);
        try {
            downSyn = new DownSyn(MyVocabularyActivity.this, "group", "dictionary.ofamerican.english.cloud");
            downSyn.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This also runs after onCreate and when the user comes back from LoginActivity or the detail
     * screen. AsyncTask.cancel has no effect on a task that has already finished. Once an upload
     * task has been created, every resume cancels it and reloads the list, so the rows are redrawn
     * from stored data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (downSyn != null) {
            downSyn.cancel(true);
        }

        if (progressDoalog != null) {
            if (progressDoalog.isShowing()) {
                progressDoalog.dismiss();
            }
        }

        if (upToCloud != null) {
            upToCloud.cancel(true);
            LoadListVocabularyGroup();
        }
    }

    /**
     * Created in DownSyn.onPreExecute; closed when progress reaches 100 or when onResume runs.
     */
    ProgressDialog progressDoalog = null;

    /**
     * In the background, the server response is parsed into VocabularyGroup objects, each with its
     * VocabularyWord list, and each group is stored through AddVocabularyGroupSyn. A progress
     * percentage is published after each group is stored. onProgressUpdate closes the dialog and
     * reloads the list at 100; onPostExecute only calls super, so completion itself changes
     * nothing on screen.
     */
    private class DownSyn extends AsyncTask<String, String, String> {
        private String type;
        private String package_;

        public DownSyn(Context context, String type, String package_) {
            this.type = type;
            this.package_ = package_;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be closed by touching outside it; it stays until progress reaches
            // 100 or onResume dismisses it.
            progressDoalog = new ProgressDialog(MyVocabularyActivity.this, R.style.MyDialogTheme2);
            progressDoalog.setMessage("Its loading....");
            progressDoalog.setTitle("Synchronize Progress");
            progressDoalog.setCanceledOnTouchOutside(false);
            progressDoalog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            cloudInterator.DownSynGroupWord(user, package_, type, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String rp) {
                    try {
                        JSONObject jsonObject = new JSONObject(rp);
                        // The "success" value is read as a string; Boolean.parseBoolean returns
                        // true only for "true" in any letter case, and every other value skips the
                        // import.
                        boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                        if (success) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonData.getJSONArray("group");
                            // An empty group array publishes "100" at once, so the dialog closes
                            // and the list reloads.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonCategory = jsonArray.getJSONObject(i);
                                    VocabularyGroup vocabularyGroup = new VocabularyGroup();
                                    vocabularyGroup.setName(jsonCategory.getString("name"));
                                    vocabularyGroup.setStatus(jsonCategory.getString("status"));
                                    vocabularyGroup.setIcon("");
                                    // The server's "id" becomes the group's cloud_id; a group with
                                    // a non-empty cloud_id gets a server delete when it is removed
                                    // later.
                                    vocabularyGroup.setCloud_id(jsonCategory.getString("id"));
                                    vocabularyGroup.setWord(Integer.parseInt(jsonCategory.getString("word")));
                                    vocabularyGroup.setThesaurus(Integer.parseInt(jsonCategory.getString("thesaurus")));

                                    ArrayList<VocabularyWord> listVocabulary = new ArrayList<>();

                                    JSONArray jsonWord = jsonCategory.getJSONArray("words");
                                    for (int j = 0; j < jsonWord.length(); j++) {
                                        JSONObject jsonWordItem = jsonWord.getJSONObject(j);
                                        VocabularyWord vocabularyItem = new VocabularyWord();
                                        // Each word points back to its group object, so
                                        // AddVocabularyGroupSyn receives the group with all its
                                        // words in one call.
                                        vocabularyItem.setVocabularyGroup(vocabularyGroup);
                                        vocabularyItem.setType(jsonWordItem.getString("type"));
                                        vocabularyItem.setCloud_id(jsonWordItem.getString("id"));
                                        vocabularyItem.setStatus(jsonWordItem.getString("status"));
                                        Word word = new Word();
                                        word.setId(Integer.parseInt(jsonWordItem.getString("word")));
                                        vocabularyItem.setWord(word);

                                        Thesaurus thesaurus = new Thesaurus();
                                        thesaurus.setId(Integer.parseInt(jsonWordItem.getString("thesaurus")));
                                        vocabularyItem.setThesaurus(thesaurus);
                                        listVocabulary.add(vocabularyItem);
                                    }
                                    vocabularyGroup.setVocabularyWords(listVocabulary);

                                    // progress in percent of groups stored so far
                                    int finalI = i + 1;
                                    cloudInterator.AddVocabularyGroupSyn(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean flg) {
                                            // Integer division: with 3 groups the steps are 33, 66
                                            // and 100, so progress reaches 100, and the dialog
                                            // closes, only after the last group is stored.
                                            Log.d("T11", "" + ((finalI * 100) / jsonArray.length()));
                                            publishProgress("" + ((finalI * 100) / jsonArray.length()));
                                        }

                                        @Override
                                        public void onErrorNoNetwork(Boolean flg) {

                                        }
                                    });
                                }
                            } else {
                                publishProgress("100");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An answer that cannot be read still closes the dialog and reloads the list.
                        publishProgress("100");
                    }
                }

                @Override
                public void onErrorNoNetwork(String rp) {

                }
            });


            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            int progress = 0;
            // An empty string counts as progress 0; any value of 100 or more closes the dialog and
            // reloads the list.
            if (values[0].length() > 0) {
                progress = Integer.parseInt(values[0]);
            }
            progressDoalog.setProgress(progress);
            if (progress == 100 || progress > 100) {
                if (progressDoalog.isShowing() && progressDoalog != null) {
                    progressDoalog.dismiss();
                }
                LoadListVocabularyGroup();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            downSyn.cancel(true);
        }
    }


    /**
     * Sends the delete payload through RemoveGroup with the stored user. Both outcomes are
     * published, but onProgressUpdate only calls super, so the result does not change the screen.
     */
    private class SynRemoveGroup extends AsyncTask<String, Boolean, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... jsonString) {
            cloudInterator.RemoveGroup(user, jsonString[0], new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    publishProgress(data);
                }

                @Override
                public void onErrorNoNetwork(Boolean data) {
                    publishProgress(data);
                }
            });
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


    /**
     * Uploads one group's payload and shows the outcome on that group's row.
     */
    private class UpToCloud extends AsyncTask<String, Boolean, Void> {
        private VocabularyGroupAdapter.MyViewHolder holder = null;
        private VocabularyGroup vocabularyGroup = null;
        private ArrayList<VocabularyWord> vocabularyWords = new ArrayList<>();

        public UpToCloud(VocabularyGroupAdapter.MyViewHolder holder, VocabularyGroup vocabularyGroup, ArrayList<VocabularyWord> vocabularyWords) {
            this.holder = holder;
            this.vocabularyGroup = vocabularyGroup;
            this.vocabularyWords = vocabularyWords;
        }

        /**
         * Showing the row's spinner is also what makes UpGroupToCloud ignore a second tap while
         * this upload runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            holder.ivCloudDone.setVisibility(View.GONE);
            holder.progressBarCloud.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... jsonString) {
            cloudInterator.GroupUpload(jsonString[0], user, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    publishProgress(data);
                }

                @Override
                public void onErrorNoNetwork(Boolean data) {
                    publishProgress(data);
                }
            });
            return null;
        }

        /**
         * A true result reloads the list. In both cases the spinner is hidden and the cloud icon
         * is shown with its selected state set to the result. A selected icon makes later upload
         * taps stop at the "Cloud success" toast; an unselected one, after a false result, lets
         * the next tap try again.
         */
        @Override
        protected void onProgressUpdate(Boolean... values) {
            super.onProgressUpdate(values);
            if (values[0] == true) {
                LoadListVocabularyGroup();
            }
            holder.progressBarCloud.setVisibility(View.GONE);
            holder.ivCloudDone.setSelected(values[0]);
            holder.ivCloudDone.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            upToCloud.cancel(true);
        }
    }
}
