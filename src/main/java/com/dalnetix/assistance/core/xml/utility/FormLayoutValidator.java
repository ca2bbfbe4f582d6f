/*
 * Checks that every required question on a form screen has an answer, and stops at the first one
 * that does not. validationView finds the screen's root LinearLayout inside the form view.
 * validateScreen walks the root's children and reads each child's tags to pick the check for its
 * answer type. A failing check sets mErrormessage before it returns false, and validateScreen then
 * shows that text in a Toast. Each element layout holds its question label under R.id.textQuestion
 * or at child 0, and its input widget at child 1.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.notify.parser.Answer;

public class FormLayoutValidator {

	protected Activity mActivity;
	/**
	 * Holds the text from whichever check failed most recently. It is not cleared when a check
	 * passes, so a passing run leaves the earlier text in place.
	 */
	protected String mErrormessage;

	public FormLayoutValidator(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Returns false without a Toast when the form view is null or has no first child; only a
	 * failed answer check shows a message. The form view must be a ScrollView or a LinearLayout,
	 * because any other type reaches the LinearLayout cast.
	 */
	public boolean validationView(View mFormLayout) {
		boolean ret = true;

		// CATEGORIA -> SCROLLWEIW -> LINEAR ROOT -> element_layout -> *
		if (mFormLayout != null) {
			LinearLayout mLinearRoot;

			if (mFormLayout instanceof ScrollView)
				mLinearRoot = (LinearLayout) (((ScrollView) mFormLayout)
						.getChildAt(0));
			else
				mLinearRoot = (LinearLayout) (((LinearLayout) mFormLayout)
						.getChildAt(0));

			if (mLinearRoot != null) {

				// ret is still true here, so a screen with no children or no required elements
				// passes.
				ret = validateScreen(ret, mLinearRoot);

			} else
				ret = false;
		} else
			ret = false;

		return ret;
	}

	/**
	 * ret is only the starting value, and each required element overwrites it. The result is false
	 * from the first failure, where the loop breaks, or true when every required element passed.
	 */
	private boolean validateScreen(boolean ret, LinearLayout mLinearRoot) {
		LinearLayout mLinearElement;

		for (int i = 0; i < mLinearRoot.getChildCount(); i++) {

			mLinearElement = (LinearLayout) mLinearRoot.getChildAt(i);
			// Elements whose requiredField tag is false are skipped, whatever their input holds.
			Boolean responseRequired = ((Boolean) mLinearElement
					.getTag(R.string.requiredField));
			if (responseRequired) {
				Answer.AnswerType mAt = ((Answer.AnswerType) mLinearElement
						.getTag(R.string.TypeElement));

				switch (mAt) {
				case Checkbox:
					ret = checkCheckBoxAnswer(mLinearElement);
					break;
				case Date:
					ret = checkDateAnswer(mLinearElement);
					break;
				case DateTime:
					ret = checkDateTimeAnswer(mLinearElement);
					break;
				case Time:
					ret = checkTimeAnswer(mLinearElement);
					break;
				case Number:
					ret = checkNumberAnswer(mLinearElement);
					break;
				case TextBox:
					ret = checkTextBoxAnswer(mLinearElement);
					break;
				// Telephone answers share the text box check, so only emptiness is tested, not the
				// number's format.
				case Telephone:
					ret = checkTextBoxAnswer(mLinearElement);
					break;
				case Photo:
					ret = checkPhotoAnswer(mLinearElement);
					break;
				case CheckBoxList:
					ret = checkCheckBoxList(mLinearElement);
					break;
				case DropdownList:
					ret = checkDropdownlistAnswer(mLinearElement);
					break;
				case RadioButtonList:
					ret = checkRadioButtonListAnswer(mLinearElement);
					break;
				case WheelScheme:
					ret = checkWheelSchemeAnswer(mLinearElement);
					break;
				}

				// Breaking here stops a later check from overwriting mErrormessage and shows at
				// most one Toast per call.
				if (!ret) {
					Toast.makeText(mActivity, mErrormessage, Toast.LENGTH_SHORT)
							.show();
					break;
				}

			}

		}
		return ret;
	}

	/**
	 * The answer is nested: child 1 of the element is a layout whose first child is the TextView
	 * showing the report. Empty text and the canceled-report text both count as unanswered. Unlike
	 * the other checks, this message does not include the question label.
	 */
	public boolean checkWheelSchemeAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		LinearLayout mInformationLayout = (LinearLayout) mLinearElement
				.getChildAt(1);
		TextView mTextView = (TextView) mInformationLayout.getChildAt(0);
		String text = mTextView.getText().toString();
		String textCanceled = mActivity
				.getString(R.string.layout_wheel_info_text_report_canceled);

		if (text.equals("") || text.equals(textCanceled)) {
			ret = false;
			mErrormessage = mActivity
					.getString(R.string.layout_notify_error_no_empty);
		}

		return ret;
	}

	public boolean checkTimeAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		return ret;
	}

	public boolean checkTextBoxAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		EditText mEdittext = (EditText) mLinearElement.getChildAt(1);

		// Only the empty string fails, so input made only of spaces passes.
		if (mEdittext.getText().toString().equals("")) {
			ret = false;

			// Tries the R.id.textQuestion view first and falls back to child 0; every check here
			// finds the question label this way.
			TextView mText = (TextView) mLinearElement
					.findViewById(R.id.textQuestion);
			if (mText == null)
				mText = (TextView) mLinearElement.getChildAt(0);

			mErrormessage = mText.getText().toString()
					+ "\n"
					+ mActivity
							.getString(R.string.layout_notify_error_no_empty);

		}

		return ret;
	}

	/**
	 * Bounds are inclusive and the tags must hold Doubles. With min 1.0 and max 10.0, "10" passes
	 * and "10.5" fails. Text that is not a number, such as "." alone, fails as out of bounds.
	 */
	public boolean checkNumberAnswer(LinearLayout mLinearElement) {
		boolean ret;
		EditText mEdittext = (EditText) mLinearElement.getChildAt(1);

		String mResponse = mEdittext.getText().toString();

		if (mResponse.equals("")) {
			ret = false;

			TextView mText = (TextView) mLinearElement
					.findViewById(R.id.textQuestion);
			if (mText == null)
				mText = (TextView) mLinearElement.getChildAt(0);

			mErrormessage = mText.getText().toString()
					+ "\n"
					+ mActivity
							.getString(R.string.layout_notify_error_no_empty);
		} else {
			Double result;
			try {
				result = Double.parseDouble(mResponse);
			} catch (NumberFormatException e) {
				result = Double.NaN;
			}
			// The bounds come from tags on the EditText itself, not on the element layout that
			// holds the other tags.
			Double max = (Double) mEdittext.getTag(R.string.MaxValueNumber);
			Double min = (Double) mEdittext.getTag(R.string.MinValueNumber);

			if ((min <= result) && (result <= max)) {
				ret = true;
			} else {
				ret = false;
				TextView mText = (TextView) mLinearElement
						.findViewById(R.id.textQuestion);

				if (mText == null)
					mText = (TextView) mLinearElement.getChildAt(0);

				// The bounds are appended as Doubles, so min 1.0 and max 10.0 show as "1.0" and
				// "10.0" around the layout_notify_error_and text.
				mErrormessage = mText.getText().toString()
						+ "\n"
						+ mActivity
								.getString(R.string.layout_notify_error_must_between)
						+ min
						+ mActivity.getString(R.string.layout_notify_error_and)
						+ max;
			}
		}

		return ret;
	}

	public boolean checkDateTimeAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		return ret;
	}

	public boolean checkDateAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		return ret;
	}

	public boolean checkCheckBoxAnswer(LinearLayout mLinearElement) {
		boolean ret;
		CheckBox mCheckButton = (CheckBox) mLinearElement.getChildAt(1);

		if (mCheckButton.isChecked()) {
			ret = true;
		} else {
			ret = false;

			TextView mText = (TextView) mLinearElement
					.findViewById(R.id.textQuestion);
			if (mText == null)
				mText = (TextView) mLinearElement.getChildAt(0);

			mErrormessage = mText.getText().toString()
					+ "\n"
					+ mActivity
							.getString(R.string.layout_notify_error_need_check);
		}

		return ret;
	}

	/**
	 * Passes when at least one of the list's positions is checked; an unchecked row stays in the
	 * checked positions with a false value.
	 */
	public boolean checkCheckBoxList(LinearLayout mLinearElement) {
		boolean ret;
		ListView mList = (ListView) mLinearElement.getChildAt(1);
		SparseBooleanArray mArray = mList.getCheckedItemPositions();

		if (mArray.indexOfValue(true) >= 0) {
			ret = true;
		} else {
			ret = false;

			TextView mText = (TextView) mLinearElement
					.findViewById(R.id.textQuestion);

			if (mText == null)
				mText = (TextView) mLinearElement.getChildAt(0);

			mErrormessage = mText.getText().toString()
					+ "\n"
					+ mActivity
							.getString(R.string.layout_notify_error_need_select_one);
		}

		return ret;
	}

	public boolean checkDropdownlistAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		return ret;
	}

	public boolean checkRadioButtonListAnswer(LinearLayout mLinearElement) {
		boolean ret;
		ListView mList = (ListView) mLinearElement.getChildAt(1);
		SparseBooleanArray mArray = mList.getCheckedItemPositions();

		// Passes only when the array holds exactly one entry. With no entry nothing was picked,
		// and two or more entries fail as well.
		if (mArray.size() == 1) {
			ret = true;
		} else {
			ret = false;
			TextView mText = (TextView) mLinearElement
					.findViewById(R.id.textQuestion);
			if (mText == null)
				mText = (TextView) mLinearElement.getChildAt(0);

			mErrormessage = mText.getText().toString()
					+ "\n"
					+ mActivity
							.getString(R.string.layout_notify_error_need_select);
		}

		return ret;
	}

	public boolean checkPhotoAnswer(LinearLayout mLinearElement) {
		boolean ret = true;

		return ret;
	}
}
