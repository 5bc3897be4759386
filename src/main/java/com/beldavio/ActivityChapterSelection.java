/*
 * Lets the user pick a chapter from a spinner filled by DBManager in the current language, shows
 * the chosen chapter's description, and starts ActivityShowBoard on that chapter. The spinner
 * holds chapter titles as text. The description lookup and the start button both turn the selected
 * title back into a chapter id through DBManager. Starting stores that id and a position of -1 in
 * Globals, which the board activity reads back.
 */
package com.beldavio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityChapterSelection extends AppCompatActivity
{
	private Spinner spinnerChapter;
	private int lastChapter;
	private ImageButton btnAbort;
	private ImageButton btnStart;
	private TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_selection);

		lastChapter = Globals.getChapterId(getApplicationContext());

		// This runs before spinnerChapter is assigned, which works because populateChapterList
		// finds the spinner by its id itself.
		populateChapterList(Globals.getLanguage());

		spinnerChapter = findViewById(R.id.spinnerChapter);
		textview       = findViewById(R.id.textChapterDescription);

		btnStart = findViewById(R.id.btnChapterStartTrain);
		btnStart.setOnClickListener(view -> {
			int chapterID = getChapterID();
			Globals.setChapterId(getApplicationContext(), chapterID);
			// Resetting the position to -1 keeps a position stored for an earlier chapter from
			// being carried into the new one.
			Globals.setPositionId(getApplicationContext(), -1);
			startActivity( new Intent(this, ActivityShowBoard.class) );
		});

		btnAbort = findViewById(R.id.btnChapterAbort);
		btnAbort.setOnClickListener(view -> {
			onBackPressed();
		});

		spinnerChapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int itemPos, long id)
			{
				int chapterID       = getChapterID();

				String language     = Globals.getLanguage();
				String sDescription = DBManager.getChapterText(adapterView.getContext(), chapterID, language);

				textview.setText(sDescription);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
				textview.setText("");
			}
		});
	}


	private int getChapterID()
	{
		Context context = getApplicationContext();

		// The selected title is mapped back to its id, so titles need to be distinct. If loading
		// failed, the selected item is the placeholder text.
		return DBManager.getChapterId(context, spinnerChapter.getSelectedItem().toString());
	}


	void populateChapterList(String language)
	{
		List<String> chapterList=null;

		try {
			chapterList = DBManager.getChapterList(this, language);
		} catch(Exception ex) {
			chapterList = new ArrayList<>();
			chapterList.add("Could not load chapter list");
			ex.printStackTrace();
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chapterList);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner sItems = findViewById(R.id.spinnerChapter);
		sItems.setAdapter(dataAdapter);
	}
}
