/*
 * Reads a filled-in form screen back out of its Android views and appends one Question per form
 * element to a shared ResponseQuestions. addToResponseView finds the root LinearLayout and records
 * the screen id from its tag, then addToResponseScreen dispatches on each element's AnswerType tag
 * to a reader for that type. The readers expect a fixed view layout, with the title TextView at
 * index 0 and the input at index 1, and view tags that hold ids, order, per-language texts and
 * values. Question and answer texts are built per configured language by the createQuestion and
 * addMulti helpers, indexed in step with the Languages code and resource arrays.
 */
package com.dalnetix.assistance.mexico.core.xml.utility;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.notify.AnswerQuestion;
import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseAnswer;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.notify.TextQuestion;
import com.dalnetix.assistance.core.notify.parser.Answer;
import com.dalnetix.assistance.core.utils.Language;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.core.xml.NotifyActivity;

import java.util.ArrayList;

public class AddResponseQuestion 
{
	/**
	 * Collects results across calls: each element read appends one Question, so reading the same
	 * form twice appends its questions twice.
	 */
	private ResponseQuestions mResponseQuestions;
	private NotifyActivity mActivity;
	/**
	 * Screen id taken from the form's tag by addToResponseView and copied into every Question
	 * built afterwards, so it must be set before any reader runs.
	 */
	private Integer mPantallaId;

	public AddResponseQuestion(NotifyActivity activity, ResponseQuestions responseQuestions) 
	{
		mActivity= activity;
		mResponseQuestions = responseQuestions;
	}


	/**
	 * Obtiene de la vista, el texto de pregunta, la posicion de pregunta y respuestas del usuario; y las agrega al objeto respuesta.	
	 * @param mFormLayout vista del formulario (ScrollView o LinearLayout) con las preguntas de la pantalla
	 */
	public void addToResponseView(View mFormLayout) 
	{
		// A null form adds nothing. Any form that is not a ScrollView is cast to LinearLayout, so
		// another view type throws ClassCastException.
		if(mFormLayout!=null)
		{
			//obtiene el key de id de pantalla
			mPantallaId = (Integer)mFormLayout.getTag(R.string.ScrollId);
			LinearLayout mLinearRoot;
			
			// obtener el linear layout hijo, si la forma es un scroll view o un linear layout
			if(mFormLayout instanceof ScrollView)
				mLinearRoot = (LinearLayout)((ScrollView) mFormLayout).getChildAt(0);
			else
				mLinearRoot = (LinearLayout)((LinearLayout) mFormLayout).getChildAt(0);
			
			// An empty form with no child at index 0 adds nothing, but mPantallaId has already
			// been replaced by this form's tag.
			if(mLinearRoot!= null)
				addToResponseScreen(mLinearRoot);
		}
	}

	/**
	 * Recorre los linearlayouts hijos y agrega la respuesta segun el tipo de cada uno
	 * @param mLinearRoot Linear raiz donde se buscan los demas.
	 */
	private void addToResponseScreen(LinearLayout mLinearRoot) 
	{
		// Each direct child is expected to be a LinearLayout holding one question, and its
		// TypeElement tag picks the reader.
		for (int i = 0; i < mLinearRoot.getChildCount(); i++) 
		{
			//obtiene el Linear layout donde se contiene la pregunta y la respuesta
			LinearLayout mLinearElement = (LinearLayout)mLinearRoot.getChildAt(i); 
			
			Answer.AnswerType mAt = (Answer.AnswerType)mLinearElement.getTag(R.string.TypeElement); 
			
			// A child with no TypeElement tag makes the switch throw NullPointerException; types
			// without a case fall to default and add no Question.
			switch (mAt)
			{  
			case CheckBoxList:
				addCheckBoxList(mLinearElement);
				break;
				
			case DropdownList:
				addDropdownlistAnswer(mLinearElement);
				break;
				
			case RadioButtonList:
				addRadioButtonListAnswer(mLinearElement);
				break;

			case Checkbox:
				addCheckBoxAnswer(mLinearElement);
				break;
				
			case Date:
				addDateAnswer(mLinearElement);
				break;
				
			case DateTime:
				addDateTimeAnswer(mLinearElement);
				break;

			case Number:
				addNumberAnswer(mLinearElement);
				break;

			// TextBox and Telephone go through addTextBoxAnswer, which delegates to
			// addNumberAnswer, so their answers are recorded with AnswerType.Number.
			case TextBox:
				addTextBoxAnswer(mLinearElement);
				break;

			// Time goes through addDateAnswer and is recorded with AnswerType.Date.
			case Time:
				addTimeAnswer(mLinearElement);
				break;

			case Telephone:
				addTextBoxAnswer(mLinearElement);
				break;

			case Photo:		
				addPhotoAnswer(mLinearElement);
				break;
				
			case WheelScheme:		
				addWheelSchemeAnswer(mLinearElement);
				break;
				
			case Title:
				addTitleAnswer(mLinearElement);				
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Records a heading as a Question with one Title answer whose value is empty, so titles keep
	 * their place and order in the response.
	 */
	private void addTitleAnswer(
			LinearLayout mLinearElement) 
	{
		Question mQuestion = createTitleQuestion(mLinearElement);    	
		// The answer id is read from child 0, not from the view that createTitleQuestion may have
		// found by id.
		TextView mTitle =  (TextView)mLinearElement.getChildAt(0); 
		Integer aId = (Integer)mTitle.getTag(R.string.AnswerIdElement);			//id de la respuesta actual
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.Title, null, null, null);
		mResponseAnswer.setmAnswerId(aId);
		mResponseAnswer.setmValue("");
		mQuestion.getmAnswers().add(mResponseAnswer);

		mResponseQuestions.getmQuestions().add(mQuestion);
		
	}


	/**
	 * Only rows the ListView reports as checked become answers, each with its value tag and
	 * per-language texts; the Question is added even when no row is checked.
	 */
	private void addCheckBoxList(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 		      
		ListView mList = (ListView)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mList.getTag(R.string.AnswerIdElement);	
		// Every row of the adapter is examined, laid out or not: the list keeps which are checked
		// and the adapter gives each row's view with its tags.
		int mChildCount = mList.getCount();
		// With no rows, the answer list stays as the Question constructor left it.
		if(mChildCount > 0)
		{
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0; i< mChildCount;i++){
				// Asks the adapter for row i's view with no view to reuse, only to read the tags
				// set on it.
				CheckedTextView mCheckTextView = (CheckedTextView)mList.getAdapter().getView(i, null, mList);
				if(mList.isItemChecked(i)){
					ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.CheckBoxList, null, null, null);
					mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);
					mResponseAnswer.setmValue(mCheckTextView.getTag(R.string.value).toString());	
					mQuestion.getmAnswers().add(mResponseAnswer);
				}
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}	
	
	/**
	 * Reads the spinner's attached child views rather than its adapter, and adds one answer for
	 * each child without looking at the selection. With no child views the answer list is left as
	 * the Question constructor set it.
	 */
	private void addDropdownlistAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 		      
		Spinner mSpinner = (Spinner)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mSpinner.getTag(R.string.AnswerIdElement);	
		int mChildCount = mSpinner.getChildCount();
		if(mChildCount > 0)
		{
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0; i< mChildCount;i++){
				TextView mTextView = (TextView)mSpinner.getChildAt(i);
				ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.DropdownList, null, null, null);
				mResponseAnswer.setmAnswerId(mAnswerId);
				addMultiAnswerQuestion(mTextView, mResponseAnswer);
				// Each child must be a TextView carrying a value tag, or the cast or toString
				// fails.
				mResponseAnswer.setmValue(mTextView.getTag(R.string.value).toString());	
				mQuestion.getmAnswers().add(mResponseAnswer);
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}

	/**
	 * Stores one WheelScheme answer whose value is always "0"; its per-language texts come from
	 * the first TextView inside the wheel layout.
	 */
	private void addWheelSchemeAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 		      
		LinearLayout mLinearLayoutWithWheels = (LinearLayout)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mLinearLayoutWithWheels.getTag(R.string.AnswerIdElement);				
		TextView mTextWithWheels = (TextView)mLinearLayoutWithWheels.getChildAt(0); 

		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());		
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.WheelScheme, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);		
		addMultiAnswerQuestion(mTextWithWheels, mResponseAnswer);
		mResponseAnswer.setmValue("0");
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);
	}
	
	/**
	 * Same scan as addCheckBoxList, tagged RadioButtonList: only rows the ListView reports as
	 * checked become answers.
	 */
	private void addRadioButtonListAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 		      
		ListView mList = (ListView)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mList.getTag(R.string.AnswerIdElement);	
		int mChildCount = mList.getCount();
		if(mChildCount > 0)
		{
			mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
			for(int i = 0; i< mChildCount;i++){
				CheckedTextView mCheckTextView = (CheckedTextView)mList.getAdapter().getView(i, null, mList);
				if(mList.isItemChecked(i)){
					ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.RadioButtonList, null, null, null);
					mResponseAnswer.setmAnswerId(mAnswerId);
					addMultiAnswerQuestion(mCheckTextView, mResponseAnswer);
					mResponseAnswer.setmValue(mCheckTextView.getTag(R.string.value).toString());	
					mQuestion.getmAnswers().add(mResponseAnswer);
				}
			}
		}
		mResponseQuestions.getmQuestions().add(mQuestion);
	}
	
	/**
	 * Builds its Question inline rather than through createQuestion. The question id tag goes
	 * through toString and Integer.parseInt, so it may be stored as a String or an Integer, but a
	 * non-numeric value throws NumberFormatException.
	 */
	private void addCheckBoxAnswer(LinearLayout mLinearElement){

		Question mQuestion = new Question(null, null, null, null);
		TextView mTitle =  (TextView)mLinearElement.getChildAt(0); 
		mQuestion.setmOrder((Integer)mTitle.getTag(R.string.QuestionOrder));
		String qId = mTitle.getTag(R.string.QuestionIdElement).toString();
		mQuestion.setmQuestionId(Integer.parseInt(qId));
		mQuestion.setmPantallaId(mPantallaId);
		addMultiTextQuestion(mQuestion, mTitle); 
		CheckBox checkBox =  (CheckBox)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)checkBox.getTag(R.string.AnswerIdElement);	
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.Checkbox, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		// The CheckBox overload is chosen by the static type, so the answer text is a yes or no
		// resource string rather than tags on the view.
		addMultiAnswerQuestion(checkBox, mResponseAnswer);
		// Value is the string "true" or "false".
		mResponseAnswer.setmValue(checkBox.isChecked()+"");
		mQuestion.getmAnswers().add(mResponseAnswer);

		mResponseQuestions.getmQuestions().add(mQuestion);
	}


	/**
	 * Also serves Time elements. The answer id sits on the container at index 1, and the value is
	 * the text of that container's first child.
	 */
	private void addDateAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 	
		LinearLayout mLinearLayout =  (LinearLayout)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mLinearLayout.getTag(R.string.AnswerIdElement);	
		TextView mDateText = (TextView)mLinearLayout.getChildAt(0);
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.Date, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		mResponseAnswer.setmValue(mDateText.getText().toString());

		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);		
	}

	private void addDateTimeAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 	
		LinearLayout mDateLayout =  (LinearLayout)mLinearElement.getChildAt(1); 
		LinearLayout mTimeLayout =  (LinearLayout)mLinearElement.getChildAt(2); 
		// Only the date container carries the answer id; the time container is read just for its
		// text.
		Integer mAnswerId= (Integer)mDateLayout.getTag(R.string.AnswerIdElement);	
		TextView mDateText = (TextView)mDateLayout.getChildAt(0);
		TextView mTimeText = (TextView)mTimeLayout.getChildAt(0);
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.DateTime, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);
		// Date text, the letter T, then time text, with no other separator; an empty date with
		// time text "X" still gives "TX".
		mResponseAnswer.setmValue(mDateText.getText().toString()+"T"+mTimeText.getText().toString());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);		
	}

	private void addNumberAnswer(LinearLayout mLinearElement)
	{
		Question mQuestion = createQuestion(mLinearElement); 	
		// The EditText text is stored as typed, with no numeric check here, which is why TextBox
		// and Telephone share this path.
		EditText mEditText = (EditText)mLinearElement.getChildAt(1); 
		Integer mAnswerId= (Integer)mEditText.getTag(R.string.AnswerIdElement);		
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());
		ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.Number, null, null, null);
		mResponseAnswer.setmAnswerId(mAnswerId);		
		mResponseAnswer.setmValue(mEditText.getText().toString());
		mQuestion.getmAnswers().add(mResponseAnswer);
		mResponseQuestions.getmQuestions().add(mQuestion);		
	}
	
	private void addTimeAnswer(LinearLayout mLinearElement)
	{
		addDateAnswer(mLinearElement);	
	}

	private void addTextBoxAnswer(LinearLayout mLinearElement)
	{
		addNumberAnswer(mLinearElement);
	}
	
	/**
	 * Walks a three-level grid: the container at index 1 holds a LinearLayout of RelativeLayout
	 * rows, and each row holds RelativeLayout slots whose first child is the ImageView. Only
	 * images with an ImagePath tag add an answer, so two rows of three slots with four photos
	 * taken give four answers. With no photos the Question is still added with an empty list.
	 */
	private void addPhotoAnswer(LinearLayout mLinearElement)
	{

		Question mQuestion = createQuestion(mLinearElement);      
		LinearLayout mLinearLayoutParent = (LinearLayout)mLinearElement.getChildAt(1); 
		Integer mAnswerId = (Integer)mLinearLayoutParent.getTag(R.string.AnswerIdElement);
		LinearLayout mLinearLayoutFirstChild =(LinearLayout)mLinearLayoutParent.getChildAt(0); 
		int numChilds = mLinearLayoutFirstChild.getChildCount();
		mQuestion.setmAnswers(new ArrayList<ResponseAnswer>());		
		for (int i = 0; i < numChilds; i++) 
		{
			RelativeLayout mRela = (RelativeLayout)mLinearLayoutFirstChild.getChildAt(i);
			for (int j = 0; j < mRela.getChildCount(); j++) 
			{
				ImageView mImageView = (ImageView)((RelativeLayout)mRela.getChildAt(j)).getChildAt(0);
				ResponseAnswer mResponseAnswer = new ResponseAnswer(Answer.AnswerType.Photo, null, null, null);
				mResponseAnswer.setmAnswerId(mAnswerId);		
				Object mPath = mImageView.getTag(R.string.ImagePath);
				if(mPath!=null) 
				{
					mResponseAnswer.setmValue(mPath.toString());
					mQuestion.getmAnswers().add(mResponseAnswer);
				}
			}
		}			
		mResponseQuestions.getmQuestions().add(mQuestion);
	}
	

	/**
	 * Looks the title up by R.id.textQuestion first and falls back to child 0 when the element has
	 * no view with that id.
	 */
	@SuppressLint("WrongViewCast")
	private Question createTitleQuestion(LinearLayout mLinearElement) 
	{
		
		Question mQuestion = new Question(null, null, null, null);
		TextView mTitle = (TextView)mLinearElement.findViewById(R.id.textQuestion); 

		if(mTitle==null)
		{
			mTitle = (TextView)mLinearElement.getChildAt(0); 
		}

		mQuestion.setmOrder((Integer)mTitle.getTag(R.string.QuestionOrder));
		// Unlike addCheckBoxAnswer, the question id tag must already be an Integer.
		mQuestion.setmQuestionId((Integer)mTitle.getTag(R.string.QuestionIdElement));
		mQuestion.setmPantallaId(mPantallaId);
		addMultiTextTitleQuestion(mQuestion, mTitle); 

		return mQuestion;
	}

	private void addMultiTextTitleQuestion(Question mQuestion, TextView mTitle)
	{
		Language[] languages = PropertiesHolder.getInstance().getConfiguration().getLanguages();//obtiene los idiomas configurados
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		TextQuestion mTQ = new TextQuestion(languages);
		
		for (int i = 0; i < cont; i++) 
		{
			// Splitting on a literal dot keeps the text before the first dot and adds the dot
			// back: "Part one. More" becomes "Part one.". Split drops trailing empty pieces, so
			// "Part one." gives one piece and is stored as "Part one" without the dot.
			String[] textSplit = mTitle.getTag(stringLanguages[i]).toString().split("\\.");
			
			//conserva solo el texto hasta el primer punto
			if(textSplit.length>1)
				mTQ.addLanguage(i, textSplit[0]+".");
			else
				mTQ.addLanguage(i, textSplit[0]);
		}
		mQuestion.setmTextQuestion(mTQ);
	}
	
	private Question createQuestion(LinearLayout mLinearElement) 
	{
		Question mQuestion = new Question(null, null, null, null);
		TextView mTitle = (TextView)mLinearElement.getChildAt(0); 
		mQuestion.setmOrder((Integer)mTitle.getTag(R.string.QuestionOrder));
		mQuestion.setmQuestionId((Integer)mTitle.getTag(R.string.QuestionIdElement));
		mQuestion.setmPantallaId(mPantallaId);
		addMultiTextQuestion(mQuestion, mTitle); 
		return mQuestion;
	}

	/**
	 * For each language i, reads the title tag keyed by the i-th id from getLanguagesResource and
	 * stores it at position i. That array must be at least as long as the code list, and every tag
	 * must be set, or toString throws NullPointerException.
	 */
	private void addMultiTextQuestion(Question mQuestion, TextView mTitle)
	{
		Language[] languages = PropertiesHolder.getInstance().getConfiguration().getLanguages();//obtiene los idiomas configurados
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		TextQuestion mTQ = new TextQuestion(languages);
		for (int i = 0; i < cont; i++) 
		{  
			String lg = mTitle.getTag(stringLanguages[i]).toString();
			mTQ.addLanguage(i, lg);
		}
		mQuestion.setmTextQuestion(mTQ);
	}

	/**
	 * Used for list rows and reads the same per-language tags as the TextView version. The same
	 * AnswerQuestion is set on every pass, so after the loop it holds all languages; with no
	 * language codes it is never set.
	 */
	private void addMultiAnswerQuestion(CheckedTextView mCheckTextView, ResponseAnswer mResponseAnswer) 
	{
		Language[] languages = PropertiesHolder.getInstance().getConfiguration().getLanguages();//obtiene los idiomas configurados
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(languages);
		for (int i = 0; i < cont; i++) 
		{  
			String lg = mCheckTextView.getTag(stringLanguages[i]).toString();
			mAnswerQuestion.addLanguage(i, lg);

			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}

	/**
	 * Used for spinner children and the wheel text; the same tag rules as addMultiTextQuestion
	 * apply.
	 */
	private void addMultiAnswerQuestion(TextView mTextView, ResponseAnswer mResponseAnswer) 
	{
		Language[] languages = PropertiesHolder.getInstance().getConfiguration().getLanguages();//obtiene los idiomas configurados
		Integer[] listLanguages = Languages.getListCodeLanguages();
		Integer[] stringLanguages = Languages.getLanguagesResource(mActivity);
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(languages);
		for (int i = 0; i < cont; i++) 
		{  
			String lg = mTextView.getTag(stringLanguages[i]).toString();
			mAnswerQuestion.addLanguage(i, lg);

			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}    

	/**
	 * Picks a yes or no string per language from the check state, using a fixed prefix plus the
	 * trimmed ISO code, so a code " es" gives layout.checkbox.text.yes_es. getIdentifier returns 0
	 * when no such resource exists, and getString then throws Resources.NotFoundException.
	 */
	private void addMultiAnswerQuestion(CheckBox mCheckBox, ResponseAnswer mResponseAnswer) 
	{
		Language[] languages = PropertiesHolder.getInstance().getConfiguration().getLanguages();
		// Indexed by the length of the code list, so this array must be at least that long.
		String[]ISOLanguage = Languages.getISOLanguage();
		Integer[] listLanguages = Languages.getListCodeLanguages();
		int cont = listLanguages.length;
		AnswerQuestion mAnswerQuestion = new AnswerQuestion(languages);
		for (int i = 0; i < cont; i++) 
		{  
			String mAnswerText; 
			if(mCheckBox.isChecked())
				mAnswerText = mActivity.getString(mActivity.getResources().getIdentifier(("layout.checkbox.text.yes_" + ISOLanguage[i].trim()), "string", mActivity.getPackageName()));
			else
				mAnswerText = mActivity.getString(mActivity.getResources().getIdentifier(("layout.checkbox.text.no_" + ISOLanguage[i].trim()), "string", mActivity.getPackageName()));

			mAnswerQuestion.addLanguage(i, mAnswerText);
			mResponseAnswer.setmAnswerQuestion(mAnswerQuestion);
		}
	}
}
