/*
 * Shows a fixed catalogue of six dictionary and thesaurus entries in a vertical list, with a close
 * icon that ends the screen and a header tinted in the user's theme colour. onCreate binds the
 * views and applies the colour. It then builds the LongmanStore entries in memory and hands the
 * list to LongmanStoreAdapter, so nothing is loaded from disk or network here.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.LongmanStoreAdapter;
import dictionary.ofamerican.english_premium.model.entity.LongmanStore;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class LongmanStoreActivity extends MyActivity implements View.OnClickListener{
	/**
	 * Identifier strings passed as the last argument of the LongmanStore entries built in
	 * onCreate. Each is used by exactly one entry, matched to ids 1 to 6 in declaration order.
	 */
	public static final String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY ="advanced.american.dictionary";
	public static final String PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY ="study.american.dictionary";
	public static final String PACK_LONGMAN_DICTIONARY_OF_AMERICAN_ENGLISH ="dictionary.ofamerican.english";
	public static final String PACK_LONGMAN_THESAURUS_OF_AMERICAN_ENGLISH ="thesaurus.ofamerican.english";
	public static final String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_3RD="thesaurus.ofamerican.english3rd";
	public static final String PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_5TH="thesaurus.ofamerican.english5th";
	ImageView ivClose;
	ProgressBar progressBar;
	RecyclerView recyclerList;
	RelativeLayout rlTopBar;
	/**
	 * Created once in onCreate with the full list and stays null until then.
	 */
	LongmanStoreAdapter longmanStoreAdapter =null;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longman_store);
		// Views must be bound first, because SetColorStatusBar paints rlTopBar and would throw a
		// NullPointerException on an unbound field.
		InitId();
		SetColorStatusBar();
		progressBar.setVisibility(View.VISIBLE);
		recyclerList.setVisibility(View.GONE);
		// A RecyclerView lays out no rows without a layout manager; a LinearLayoutManager gives a
		// vertical, single-column list.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerList.setLayoutManager(linearLayoutManager);
		recyclerList.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		ArrayList<LongmanStore> arrayList =new ArrayList<>();
		// Each entry takes an id, a title, a description, a mipmap image and one identifier
		// constant. The entries are added to the list in id order 1 to 6.
		LongmanStore longman_advanced_american_dictionary =new LongmanStore(1,"Longman Advanced American Dictionary","The Longman Study Dictionary of American English is guaranteed to help students without confusing them. It makes even the most difficult of words and concepts easy to understand first time.",R.mipmap.laad2_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY);
		LongmanStore longman_study_american_dictionary =new LongmanStore(2,"Longman Study Dictionary of American English","Especially developed for pre- and low-intermediate students, this dictionary contains all the vocabulary learners need for school, along with useful Thesaurus, Word Family, Grammar and Usage boxes.",R.mipmap.lsdae_small, PACK_LONGMAN_STUDY_AMERICAN_DICTIONARY);
		LongmanStore longman_dictionary_of_american_english =new LongmanStore(3,"Longman Dictionary of American English","The best-selling American English learners’ dictionary helps intermediate students build their vocabulary, and offers extra help and support for students who are studying other subjects in English.",R.mipmap.ldae4_small, PACK_LONGMAN_DICTIONARY_OF_AMERICAN_ENGLISH);
		LongmanStore longman_thesaurus_of_american_english =new LongmanStore(4,"Longman Thesaurus of American English","The new Longman Thesaurus of American English helps build your vocabulary, and offers guidance on finding the words that you need to express yourself correctly and precisely.",R.mipmap.ltae_small, PACK_LONGMAN_THESAURUS_OF_AMERICAN_ENGLISH);
		LongmanStore longman_thesaurus_of_american_english_3rd =new LongmanStore(5,"Longman Advanced American Dictionary 3rd edition","Longman Advanced American Dictionary 3rd edition – with new collocation information and vocabulary practice.",R.mipmap.laad_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_3RD);
		LongmanStore longman_thesaurus_of_american_english_5th=new LongmanStore(6,"Longman Dictionary of American English 5th edition","Longman Dictionary of American English 5th edition – with new collocation information and vocabulary practice.",R.mipmap.ldae5_small, PACK_LONGMAN_ADVANCED_AMERICAN_DICTIONARY_5TH);
		arrayList.add(longman_advanced_american_dictionary);
		arrayList.add(longman_study_american_dictionary);
		arrayList.add(longman_dictionary_of_american_english);
		arrayList.add(longman_thesaurus_of_american_english);
		arrayList.add(longman_thesaurus_of_american_english_3rd);
		arrayList.add(longman_thesaurus_of_american_english_5th);
		// The adapter receives the finished list, so all six entries must be added before this
		// line.
		longmanStoreAdapter =new LongmanStoreAdapter(this, arrayList);
		recyclerList.setItemAnimator(new DefaultItemAnimator());
		recyclerList.setAdapter(longmanStoreAdapter);
	}
	private void InitId() {
		ivClose =(ImageView)findViewById(R.id.ivClose);
		progressBar =(ProgressBar)findViewById(R.id.progressBar);
		recyclerList =(RecyclerView)findViewById(R.id.recyclerList);
		rlTopBar =(RelativeLayout)findViewById(R.id.rlTopBar);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id =v.getId();
		if (id==R.id.ivClose){
			finish();
		}
	}
	private void SetColorStatusBar() {
		// Color.parseColor throws IllegalArgumentException when the stored theme string is not a
		// colour it can parse, so the Session value must be in a form such as #RRGGBB.
		String colorStr = Session.getColorTheme(this);
		// setStatusBarColor exists only from API 21, so on older devices only the top bar is
		// tinted. The system-bar-background flag must be set and the translucent flag cleared for
		// the status bar colour to show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor(colorStr));
		}
		rlTopBar.setBackgroundColor(Color.parseColor(colorStr));
	}
}
