/*
 * Multi-page form built from parsed resources. onCreate picks the display language and shows page
 * 1. showForm parses a page into Answer objects, fills their defaults through IDefaultActionNotify
 * and builds one view per answer, and the next menu item validates the page, stores its answers
 * and advances. mKeptBefore marks where the shown page's answers start in mResponseQuestions, so
 * repeated presses replace those answers instead of duplicating them. Camera and wheel scheme
 * results come back through onActivityResult into the view that started them, tracked by the
 * static photo slot and mWheelText.
 */
package com.dalnetix.assistance.core.xml;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.base.AXAActivity;
import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.notify.parser.Answer;
import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.notify.parser.FormularyParser;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.xml.utility.FormLayoutValidator;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;
import com.dalnetix.assistance.core.xml.utility.PhotoLayoutGenerator;
import com.dalnetix.assistance.core.xml.utility.PhotoNotify;
import com.dalnetix.assistance.core.xml.utility.PickerGenerator;
import com.dalnetix.assistance.core.xml.utils.Languages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form engine. Page N is the resource getFormularyName() + N of type getFormularyResourceType()
 * (read by FormularyParser), shown as a ScrollView tagged ScrollId = N around one LinearLayout
 * with a LinearLayout per question, tagged TypeElement and requiredField: child 0 is the
 * question's TextView (QuestionOrder, QuestionIdElement and its text per language), then the
 * answer's views as FormLayoutValidator and AddResponseQuestion read them. Menu item MENU_NEXT validates
 * the page, keeps its answers (addResponse) and shows the next page; on the last one it sends.
 */
public abstract class NotifyActivity extends AXAActivity {

	/** Id of the next / send menu item. */
	public static final int MENU_NEXT = 2;
	/** Request code of the wheel scheme activity. */
	public static final int WHEEL_SCHEME_RESULT = 1338;

	/** The photo slot waiting for the camera; PhotoLayoutGenerator sets it. */
	public static PhotoNotify mPhotoSeleccionadaActualmente;

	/**
	 * Answers of all validated pages so far; its XML is what sendNotify passes on.
	 */
	protected ResponseQuestions mResponseQuestions;
	/** Number of the page shown. */
	protected Integer mActualID;
	/** The page shown. */
	protected View mFormLayout;
	/** How many questions the pages before the one shown kept. */
	private int mKeptBefore;

	/** The wheel scheme text waiting for its activity's result. */
	private TextView mWheelText;
	/**
	 * Trimmed ISO codes, parallel to mLanguageTags: index i in both refers to the same language.
	 */
	private String[] mIsoCodes;
	private Integer[] mLanguageTags;
	/** Index of the language the texts are shown in. */
	private int mLanguage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsoCodes = Languages.getISOLanguage();
		mLanguageTags = Languages.getLanguagesResource(this);
		// The device language picks the initial mLanguage; when no code matches, index 0 stays.
		final String current = getResources().getConfiguration().locale.getLanguage();
		for (int i = 0; i < mIsoCodes.length; i++) {
			// Codes are trimmed in place before comparing, so padded codes still match, and
			// setTexts later looks texts up by the trimmed codes.
			mIsoCodes[i] = mIsoCodes[i].trim();
			if (mIsoCodes[i].equalsIgnoreCase(current))
				mLanguage = i;
		}
		mResponseQuestions = new ResponseQuestions();
		// With a fresh ResponseQuestions, page 1 starts with mKeptBefore at 0.
		showForm(1);
	}

	public abstract int getRadioButtonResource();

	protected abstract String getFormularyName();

	protected abstract String getFormularyResourceType();

	protected abstract IDefaultActionNotify getDefaultActionNotify();

	public abstract IUserAdapter getUserAdapter();

	/**
	 * Sends the notify XML (the answers kept so far).
	 */
	public abstract void onSendNotify(String notifyxml);

	/**
	 * The activity a wheel scheme answer opens; it returns RESULT_VALUE_<iso> per language.
	 */
	public abstract Class<?> getCustomWheelSchemeActivity();

	/**
	 * Keeps the answers of a validated page in mResponseQuestions.
	 */
	protected abstract void addResponse(View mFormLayout);

	public void sendNotify() {
		// Sends every answer kept so far; onOptionsItemSelected calls this when next is pressed on
		// the last page.
		onSendNotify(mResponseQuestions.getXML());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A page that fails validation stays as it is, and the item counts as handled either way.
		if (item.getItemId() == MENU_NEXT) {
			if (new FormLayoutValidator(this).validationView(mFormLayout)) {
				// A send retried on the last page keeps its answers anew, in place of the last try's
				final List<Question> kept = mResponseQuestions.getmQuestions();
				// Drops everything from mKeptBefore onward. For example, with 5 answers from
				// earlier pages and 3 from a failed send, the list falls back to 5 before
				// addResponse adds this page's 3 again.
				kept.subList(mKeptBefore, kept.size()).clear();
				addResponse(mFormLayout);
				// The last page is the one whose next resource is not found (id 0). Pages must
				// therefore be numbered from 1 without gaps, because a gap ends the form at that
				// point.
				if (getFormResource(mActualID + 1) != 0)
					showForm(mActualID + 1);
				else
					sendNotify();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private int getFormResource(int id) {
		// For example, a form name of form with page 3 looks up form3 of the given resource type;
		// getIdentifier returns 0 when no such resource exists.
		return getResources().getIdentifier(getFormularyName() + id, getFormularyResourceType(), getPackageName());
	}

	/**
	 * Builds page id with the defaults of its answers and shows it.
	 */
	protected void showForm(int id) {
		final List<Answer> answers;
		try {
			// A missing page gives id 0 and openRawResource then throws. Every failure is rethrown
			// as IllegalStateException carrying the page number, so the activity fails instead of
			// showing an empty page.
			answers = FormularyParser.parse(getResources().openRawResource(getFormResource(id)));
		} catch (Exception e) {
			throw new IllegalStateException("Form page " + id, e);
		}
		final IDefaultActionNotify defaults = getDefaultActionNotify();
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(16, 16, 16, 16);
		for (Answer answer : answers) {
			// The default is computed and handed to setDefaultAction before createElement builds
			// the answer's view.
			if (answer.getDefaultMethod() != null)
				defaults.setDefaultAction(answer, defaults.invokeMethod(answer.getDefaultMethod()));
			root.addView(createElement(answer));
		}
		final ScrollView scroll = new ScrollView(this);
		// The page number is stored on the ScrollView tag, keyed by a string resource id like the
		// other tags.
		scroll.setTag(R.string.ScrollId, id);
		scroll.addView(root);
		setContentView(scroll);
		mFormLayout = scroll;
		mActualID = id;
		// Records how many answers the earlier pages kept, which is where this page's answers
		// start when onOptionsItemSelected trims the list.
		mKeptBefore = mResponseQuestions.getmQuestions().size();
		// Asks for the options menu to be rebuilt for the new page.
		supportInvalidateOptionsMenu();
	}

	private View createElement(Answer answer) {
		final LinearLayout element = new LinearLayout(this);
		element.setOrientation(LinearLayout.VERTICAL);
		element.setPadding(0, 0, 0, 24);
		// The element carries the answer type and the required flag as tags, so page checks and
		// answer collection can read them from the views alone.
		element.setTag(R.string.TypeElement, answer.getType());
		element.setTag(R.string.requiredField, answer.isRequired());

		final TextView question = new TextView(this);
		question.setTag(R.string.QuestionOrder, answer.getOrder());
		question.setTag(R.string.QuestionIdElement, answer.getId());
		// Stores the question's text for every language in tags and shows the one for the current
		// language.
		setTexts(question, answer.getTexts());
		element.addView(question);

		final Integer id = answer.getId();
		final String value = answer.getDefaultValue();
		final AnswerType type = answer.getType();
		switch (type) {
		case Title:
			question.setTypeface(null, Typeface.BOLD);
			// A title has no answer view, so its answer id is set on the question TextView itself.
			question.setTag(R.string.AnswerIdElement, id);
			break;
		case TextBox:
		case Telephone:
		case Number:
			final EditText edit = new EditText(this);
			edit.setText(value);
			if (type == AnswerType.Telephone) {
				edit.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (type == AnswerType.Number) {
				// Decimal input is allowed; min and max are kept as tags on the field for whatever
				// checks the page.
				edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				edit.setTag(R.string.MinValueNumber, answer.getMin());
				edit.setTag(R.string.MaxValueNumber, answer.getMax());
			}
			addAnswer(element, edit, id);
			break;
		case Checkbox:
			final CheckBox check = new CheckBox(this);
			check.setButtonDrawable(getRadioButtonResource());
			// parseBoolean leaves anything other than true unchecked, including a null default.
			check.setChecked(Boolean.parseBoolean(value));
			addAnswer(element, check, id);
			break;
		case CheckBoxList:
		case RadioButtonList:
			final boolean radio = type == AnswerType.RadioButtonList;
			final ListView list = new ListView(this);
			// A radio list allows one choice and a checkbox list many; the row layout and the
			// adapter's radio flag follow the same choice.
			list.setChoiceMode(radio ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
			final OptionAdapter options = new OptionAdapter(radio ? android.R.layout.simple_list_item_single_choice
					: android.R.layout.simple_list_item_multiple_choice, answer.getOptions(), radio);
			list.setAdapter(options);
			// Inside the ScrollView a ListView would measure one row: it gets the height of all
			final int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			// Starts from the dividers between rows: n rows have n - 1 dividers, so 4 rows with
			// 1px dividers start at 3px before the rows' own heights are added.
			int height = list.getDividerHeight() * (options.getCount() - 1);
			for (int i = 0; i < options.getCount(); i++) {
				final View row = options.getView(i, null, list);
				// Each row is measured without constraints so its natural height counts. The sum
				// becomes the list's fixed height, so all rows show without scrolling inside the
				// ScrollView.
				row.measure(unspecified, unspecified);
				height += row.getMeasuredHeight();
			}
			list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			addAnswer(element, list, id);
			break;
		case DropdownList:
			final Spinner spinner = new Spinner(this);
			// The closed and open spinner rows use separate layouts, but both pass through
			// OptionAdapter.show, so every row gets its value and text tags.
			final OptionAdapter items = new OptionAdapter(R.layout.aviatur_spinner_item, answer.getOptions(), false);
			items.setDropDownViewResource(R.layout.aviatur_spinner_dropdown_item);
			spinner.setAdapter(items);
			addAnswer(element, spinner, id);
			break;
		case Date:
		case Time:
			final TextView text = addBox(element, id);
			// A plain date or time answer gives the picker only its own TextView and null for the
			// other one.
			showDialogOnClick(text, type == AnswerType.Date ? new PickerGenerator(this, text, null)
					: new PickerGenerator(this, null, text), type == AnswerType.Date ? PickerGenerator.DATE_DIALOG_ID
					: PickerGenerator.TIME_DIALOG_ID);
			break;
		case DateTime:
			final TextView date = addBox(element, id);
			// The time box gets a null answer id, so only the date box carries the answer's id,
			// and one PickerGenerator serves both boxes.
			final TextView time = addBox(element, null);
			final PickerGenerator picker = new PickerGenerator(this, date, time);
			showDialogOnClick(date, picker, PickerGenerator.DATE_DIALOG_ID);
			showDialogOnClick(time, picker, PickerGenerator.TIME_DIALOG_ID);
			break;
		case WheelScheme:
			final TextView wheel = addBox(element, id);
			wheel.setHint(R.string.layout_notify_hint_select);
			// The default value is shown in every language, with null turned into an empty string.
			setWheelValue(wheel, null, value == null ? "" : value);
			((View) wheel.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembers which wheel text is waiting for the result. Only one can be
					// pending, because a later click replaces it.
					mWheelText = wheel;
					startActivityForResult(new Intent(NotifyActivity.this, getCustomWheelSchemeActivity()),
							WHEEL_SCHEME_RESULT);
				}
			});
			break;
		case Photo:
			addAnswer(element, new PhotoLayoutGenerator(answer.getPhotos(), this).getView(), id);
			break;
		}
		return element;
	}

	private void addAnswer(LinearLayout element, View view, Integer id) {
		view.setTag(R.string.AnswerIdElement, id);
		element.addView(view);
	}

	/**
	 * A clickable LinearLayout holding a TextView (date, time, wheel scheme value).
	 */
	private TextView addBox(LinearLayout element, Integer id) {
		final LinearLayout box = new LinearLayout(this);
		final TextView text = new TextView(this);
		text.setPadding(8, 16, 8, 16);
		text.setTextSize(18);
		box.addView(text);
		// The box, not the TextView, carries the answer id; click listeners reach the box through
		// the TextView's getParent.
		addAnswer(element, box, id);
		return text;
	}

	private void showDialogOnClick(TextView text, final PickerGenerator picker, final int dialogId) {
		((View) text.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onCreateDialog is called directly, so each click builds and shows a new dialog.
				picker.onCreateDialog(dialogId).show();
			}
		});
	}

	/**
	 * Tags the view with its text in each language and shows the current one.
	 */
	private void setTexts(TextView view, Map<String, String> texts) {
		for (int i = 0; i < mIsoCodes.length; i++)
			view.setTag(mLanguageTags[i], texts.get(mIsoCodes[i]));
		// A language missing from texts gives null, which the TextView shows as empty.
		view.setText(texts.get(mIsoCodes[mLanguage]));
	}

	/**
	 * The wheel scheme's value in each language: RESULT_VALUE_<iso> of the result, else text.
	 */
	private void setWheelValue(TextView wheel, Intent data, String text) {
		final Map<String, String> texts = new HashMap<String, String>();
		for (String iso : mIsoCodes)
			texts.put(iso, data != null ? data.getStringExtra("RESULT_VALUE_" + iso) : text);
		setTexts(wheel, texts);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo is shown only when the camera succeeded and a slot is waiting. inSampleSize 4
		// decodes at a quarter of the width and height, so 4000x3000 comes out as 1000x750, one
		// sixteenth of the pixels.
		if (requestCode == PhotoLayoutGenerator.CAMERA_RESULT && resultCode == RESULT_OK
				&& mPhotoSeleccionadaActualmente != null) {
			final ImageView image = mPhotoSeleccionadaActualmente.getImageView();
			final String path = mPhotoSeleccionadaActualmente.getPath();
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			// The file path is kept on the ImageView's tag next to the shown bitmap.
			image.setTag(R.string.ImagePath, path);
		} else if (requestCode == WHEEL_SCHEME_RESULT && mWheelText != null) {
			// A cancelled result, or one with no data, writes the localized cancelled text in
			// every language instead of keeping the old value.
			if (resultCode == RESULT_OK && data != null)
				setWheelValue(mWheelText, data, null);
			else
				setWheelValue(mWheelText, null, getString(R.string.layout_wheel_info_text_report_canceled));
		}
	}

	/**
	 * The options of a list answer, each view tagged with its value and its texts.
	 */
	private class OptionAdapter extends ArrayAdapter<Answer.Option> {

		/**
		 * Radio rows get the application's radio drawable as their check mark.
		 */
		private boolean radio;

		OptionAdapter(int layout, List<Answer.Option> options, boolean radio) {
			super(NotifyActivity.this, layout, options);
			this.radio = radio;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return show(super.getView(position, convertView, parent), position);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return show(super.getDropDownView(position, convertView, parent), position);
		}

		private View show(View view, int position) {
			// Both getView and getDropDownView pass through here, so a recycled row is tagged
			// again with the value at its new position.
			view.setTag(R.string.value, getItem(position).getValue());
			// The cast needs every row layout used with this adapter to be a TextView, and radio
			// rows to be CheckedTextViews.
			setTexts((TextView) view, getItem(position).getTexts());
			if (radio)
				((CheckedTextView) view).setCheckMarkDrawable(getRadioButtonResource());
			return view;
		}
	}
}
