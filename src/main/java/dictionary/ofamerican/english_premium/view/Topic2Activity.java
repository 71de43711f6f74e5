/*
 * Shows the words of one topic as a list or a two-column grid, lets the user switch topic from a
 * spinner, and lets them file a word into a vocabulary group. onCreate reads the starting topic
 * and spinner index from the intent, fills the spinner through TopicInterator and calls LoadData;
 * the spinner and the layout toggle call LoadData again to rebuild the adapter. Tapping a word's
 * add button stores its position and opens an inline panel whose groups come from
 * MyVocabularyInterator; picking a group saves the word at that position in the current list. A
 * create-group popup is built fresh on each open and, on save, reloads the group list.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.Topic2Adapter;
import dictionary.ofamerican.english_premium.adapter.VocabularyGroup2Adapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MyVocabularyInterator;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.VocabularyGroup;
import dictionary.ofamerican.english_premium.model.entity.VocabularyWord;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

/**
 * All clicks come through onClick, which dispatches on view id for the toolbar, the add-to-group
 * panel and the create-group popup.
 */
public class Topic2Activity extends MyActivity implements View.OnClickListener {
    RecyclerView recyclerList, recyclerListGroup;
    ProgressBar progressBar;
    ImageView ivClose, ivTypeList, ivIClose, ivIAdd;
    RelativeLayout rlWrapper, rlContent,rlWrapAddCircle;
    RelativeLayout rlTopBar;
    TextView tvTitle;
    Spinner spinner;
    View InAddVocabulary;
    RelativeLayout rlInWrap;
    TextView tvTitle2, tvCreateCancel, tvCreateOk;
    RelativeLayout rlCreateIcon;
    ImageView ivCreateIcon;
    EditText edAddGroupVocabulary;
    ArrayAdapter<Topic> spinAdapter;
    TopicInterator topicInterator = null;
    MyVocabularyInterator myVocabularyInterator = null;
    Topic2Adapter topic2Adapter = null;
    /**
     * Topic whose words are shown; set from the intent and replaced whenever the spinner selection
     * changes.
     */
    Topic topic = null;
    public static final int REQUEST_CODE_ICON = 100;
    public static final int RESULT_CODE_ICON = 101;
    /**
     * Spinner position to select once the topic list arrives; comes from the INDEX extra, default
     * 0.
     */
    int index = 0;
    /**
     * Words of the current topic, replaced on each LoadData success; position_word indexes into
     * this list.
     */
    ArrayList<Word> list = new ArrayList<>();
    VocabularyGroup2Adapter vocabularyGroup2Adapter = null;
    ArrayList<VocabularyGroup> list_vocabulary_group = new ArrayList<>();
    /**
     * Position in list of the word whose add button was last tapped; read when a group is picked
     * in the panel.
     */
    int position_word ;
    /**
     * Popup from the latest ShowPupopCreateVocabulary call; the Save and Cancel buttons get their
     * listener only there, so it is set whenever they fire.
     */
    PopupWindow popup_create_group_vocabulary = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_2);
        InitId();
        SetColorStatusBar();
        topicInterator = new TopicInterator(this);
        myVocabularyInterator = new MyVocabularyInterator(this);

        // The TOPIC extra must be present, since topic.getName() below is called on it directly.
        topic = (Topic) getIntent().getSerializableExtra("TOPIC");
        index = getIntent().getIntExtra("INDEX", 0);
        tvTitle.setText(topic.getName());
        setSpinner();
        LoadData();
        // google admod
        BaseSettup baseSettup = new BaseSettup(Topic2Activity.this);
        // The banner is placed using the wrapper and content layouts looked up in InitId, so
        // InitId must run first.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }
     private void setSpinner(){
         topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
             @Override
             public void onSuccess(ArrayList<Topic> list) {

                 // Spinner rows show each Topic through its toString, in the order the interactor
                 // returns them.
                 spinAdapter = new ArrayAdapter<Topic>(Topic2Activity.this, android.R.layout.simple_spinner_item, list);
                 spinAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                 spinner.setAdapter(spinAdapter);
                 // Android also reports the initial selection to onItemSelected once the spinner
                 // lays out, which loads that topic's words again.
                 spinner.setSelection(index);
                 spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                     @Override
                     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                         // Here list is the callback's topic list, not the word list field.
                         topic = list.get(position);
                         tvTitle.setText(topic.getName());
                         LoadData();
                     }

                     @Override
                     public void onNothingSelected(AdapterView<?> parent) {

                     }
                 });

             }

             @Override
             public void onErrorNoNetwork(ArrayList<Topic> result) {

             }
         });
     }

    private void LoadData() {
        // Stored option 1 means a single-column list and leaves the toggle unselected; any other
        // stored value marks it selected.
        if(Session.getOptionViewTopicList(Topic2Activity.this)==1){
            ivTypeList.setSelected(false);
        }else {
            ivTypeList.setSelected(true);
        }
        // LayoutGrid returns null for values other than 1 or 2, which would leave the RecyclerView
        // without a layout manager.
        recyclerList.setLayoutManager(LayoutGrid(Session.getOptionViewTopicList(Topic2Activity.this)));
        topicInterator.GetListWordTopic(topic, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                // Replacing the field keeps position_word and the group panel pointing at the
                // words now displayed.
                Topic2Activity.this.list = list;
                topic2Adapter = new Topic2Adapter(Topic2Activity.this, Topic2Activity.this.list, Session.getOptionViewTopicList(Topic2Activity.this), new Topic2Adapter.Topic2AdapterListener() {
                    @Override
                    public void click_item(Word word, int index) {
                        // The detail screen gets a one-word list with index 0 and an empty type,
                        // so it shows just this word.
                        ArrayList<Word> objects = new ArrayList<>();
                        objects.add(word);
                        Intent intent = new Intent(Topic2Activity.this, WordDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("objects", objects);
                        bundle.putInt("index", 0);
                        bundle.putString("type", "");
                        intent.putExtra("WORD", bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void click_img(Word word, int position) {
                        Intent intent = new Intent(Topic2Activity.this, WordDetailPictureActivity.class);
                        intent.putExtra("WORD", word);
                        // Full-size image URL is the server base, the fixed images path and the
                        // word's image file name joined together.
                        intent.putExtra("IMG", Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/fullsize/" + word.getImgs());
                        startActivity(intent);
                    }

                    @Override
                    public void click_addvocabulary(Word word, int position) {
                        // The position is stored even if the panel is already open, because
                        // AddVocabulary then does nothing but the next group pick uses the new
                        // word.
                        position_word = position;
                        AddVocabulary();
                    }
                });
               recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(topic2Adapter);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });
    }

    private void InitId() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlWrapper =  findViewById(R.id.rlWrapper);
        rlContent =  findViewById(R.id.rlContent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        spinner = (Spinner) findViewById(R.id.spinner);
        ivTypeList = (ImageView) findViewById(R.id.ivTypeList);
        ivClose.setOnClickListener(this);
        ivTypeList.setOnClickListener(this);
        // rlContent, and rlInWrap below, reach onClick's default branch, so taps on them do
        // nothing but are not passed to views beneath.
        rlContent.setOnClickListener(this);
        // add word vocabulary
        InAddVocabulary = findViewById(R.id.InAddVocabulary);
        rlInWrap = (RelativeLayout) InAddVocabulary.findViewById(R.id.rlInWrap);
        rlWrapAddCircle = (RelativeLayout) InAddVocabulary.findViewById(R.id.rlWrapAddCircle);
        ivIClose = (ImageView) InAddVocabulary.findViewById(R.id.ivIClose);
        recyclerListGroup = (RecyclerView) InAddVocabulary.findViewById(R.id.recyclerListGroup);
        ivIAdd = (ImageView) InAddVocabulary.findViewById(R.id.ivIAdd);
        rlInWrap.setOnClickListener(this);
        ivIClose.setOnClickListener(this);
        rlWrapAddCircle.setOnClickListener(this);
        ivIAdd.setOnClickListener(this);
        // end add word vocabulary
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public void onClick(View v) {
        // Ids from the popup (tvCreateOk, tvCreateCancel, rlCreateIcon) only arrive after
        // ShowPupopCreateVocabulary has registered this listener on them.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivTypeList:
                // Unselected means list (1), so a tap switches to grid (2) and back; the choice is
                // saved in Session before LoadData rebuilds with it.
                if(!ivTypeList.isSelected()) {
                    ivTypeList.setSelected(true);
                    Session.setOptionViewTopicList(Topic2Activity.this,2);
                }else {
                    ivTypeList.setSelected(false);
                    Session.setOptionViewTopicList(Topic2Activity.this,1);
                }
                LoadData();
                break;
            case R.id.ivIClose:
                // Hiding the panel keeps its group list, which is reloaded the next time
                // AddVocabulary opens it.
                if(InAddVocabulary.getVisibility()==View.VISIBLE){
                    InAddVocabulary.setVisibility(View.GONE);
                }
                break;
            case R.id.rlWrapAddCircle:
                // The circle is visible only when no groups exist, offering to create the first
                // one.
                ShowPupopCreateVocabulary();
                break;
            case R.id.tvCreateOk:
                AddGroupVocabulary();
                break;
            case R.id.tvCreateCancel:
                popup_create_group_vocabulary.dismiss();
                break;
            case R.id.rlCreateIcon:
                break;
            case R.id.ivIAdd: // thêm nhóm tư điển
                ShowPupopCreateVocabulary();
                break;
            default:
                break;

        }
    }
    private void SetColorStatusBar() {
        // The theme string must be a color Color.parseColor accepts, such as #RRGGBB, or it throws
        // IllegalArgumentException.
        String colorTheme = Session.getColorTheme(Topic2Activity.this);
        // setStatusBarColor exists from Lollipop on, and the draws-system-bar-backgrounds flag is
        // needed for the color to show; older devices only get the top bar tinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Topic2Activity.this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));

    }
    /**
     * Fetches the groups each time the panel opens or a group is created, and rebuilds the panel's
     * adapter from them.
     */
    private void LoadListGroupVocabulary(){
        myVocabularyInterator.GetListVocabularyGroup(new LoadCallBackListenerOut<ArrayList<VocabularyGroup>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyGroup> list) {
                // The field is replaced so later code sees the list just fetched.
                list_vocabulary_group = list;
                // With groups, the create-first-group circle is hidden and the groups are listed;
                // with none, the circle is shown instead.
                if(list.size()>0) {
                    rlWrapAddCircle.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(Topic2Activity.this);
                    recyclerListGroup.setLayoutManager(layoutManager);
                    vocabularyGroup2Adapter = new VocabularyGroup2Adapter(Topic2Activity.this, list, new VocabularyGroup2Adapter.VocabularyGroup2AdapterListener() {
                        @Override
                        public void click_item(VocabularyGroup vocabularyGroup, int index) {
                            // New entry: id 0, the chosen group, the word at position_word in the
                            // current word list, source "dictionary" and STATUS_FAIL, with null, 0
                            // and an empty string for the remaining arguments.
                            VocabularyWord vocabularyWord = new VocabularyWord(0,vocabularyGroup,Topic2Activity.this.list.get(position_word),null,"dictionary",0, Contants.STATUS_FAIL,"");
                            myVocabularyInterator.AddWordVocabulary(vocabularyWord, new LoadCallBackListenerOut<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    // The panel closes whatever the result; a false result is
                                    // shown as the group already holding its 200-word maximum.
                                    InAddVocabulary.setVisibility(View.GONE);
                                    if(result){
                                        Toast.makeText(Topic2Activity.this,"Add word to group success",Toast.LENGTH_LONG).show();
                                    }else {
                                        Toast.makeText(Topic2Activity.this,"ERROR!!! The one group max has 200 word.",Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onErrorNoNetwork(Boolean result) {

                                }
                            });
                        }
                    });
                    recyclerListGroup.setItemAnimator(new DefaultItemAnimator());
                    recyclerListGroup.setAdapter(vocabularyGroup2Adapter);
                }else {
                    rlWrapAddCircle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyGroup> result) {

            }
        });
    }
    private void AddVocabulary(){
        // Opens the panel and loads groups only when it is hidden, so repeated taps do not
        // refetch.
        if(InAddVocabulary.getVisibility()==View.GONE) {
            InAddVocabulary.setVisibility(View.VISIBLE);
            LoadListGroupVocabulary();
        }
    }
    private GridLayoutManager LayoutGrid(int id){
        // Option 2 gives two columns with each item taking one span, so ten words fill five rows;
        // option 1 gives one column.
        if(id==2){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(Topic2Activity.this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return gridLayoutManager;
        }else if(id==1){
            return new GridLayoutManager(Topic2Activity.this, 1);
        }
        return null;
    }
    private void AddGroupVocabulary(){
        String name = edAddGroupVocabulary.getText().toString();
        // Both checks reject only the empty string; the name is not trimmed, so a name of only
        // spaces is accepted.
        if(!name.equals("") && name.length()>0){
            VocabularyGroup vocabularyGroup = new VocabularyGroup();
            vocabularyGroup.setName(name);
            // New groups start with an empty cloud id and STATUS_FAIL.
            vocabularyGroup.setCloud_id("");
            vocabularyGroup.setStatus(Contants.STATUS_FAIL);
            myVocabularyInterator.AddVocabularyGroup(vocabularyGroup, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Reloading shows the new group in the panel and hides the create circle now
                    // that a group exists.
                    popup_create_group_vocabulary.dismiss();
                    LoadListGroupVocabulary();
                }

                @Override
                public void onErrorNoNetwork(Boolean result) {

                }
            });
        }else {
            Toast.makeText(this,"Group name is required",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Inflates a new view on every call and rebinds the popup fields to it, so AddGroupVocabulary
     * reads the name typed in the latest popup.
     */
    private void ShowPupopCreateVocabulary(){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        tvTitle2 = (TextView) view.findViewById(R.id.tvTitle);
        rlCreateIcon = (RelativeLayout) view.findViewById(R.id.rlCreateIcon);
        ivCreateIcon = (ImageView) view.findViewById(R.id.ivCreateIcon);
        tvCreateCancel = (TextView) view.findViewById(R.id.tvCreateCancel);
        tvCreateOk = (TextView) view.findViewById(R.id.tvCreateOk);
        edAddGroupVocabulary = (EditText) view.findViewById(R.id.edAddGroupVocabulary);
        // The shared group layout's labels are overwritten here for creating a group.
        tvCreateOk.setText("Save");
        tvTitle2.setText("New Group");
        tvCreateOk.setOnClickListener(this);
        tvCreateCancel.setOnClickListener(this);
        rlCreateIcon.setOnClickListener(this);

        popup_create_group_vocabulary = new PopupWindow(Topic2Activity.this);
        popup_create_group_vocabulary.setContentView(view);
        popup_create_group_vocabulary.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup_create_group_vocabulary.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup_create_group_vocabulary.setOutsideTouchable(true);
        popup_create_group_vocabulary.setFocusable(true);
        // A non-null background lets the outside-touchable and focusable settings take effect, so
        // a tap outside or Back dismisses the popup.
        popup_create_group_vocabulary.setBackgroundDrawable(new BitmapDrawable());
        popup_create_group_vocabulary.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
