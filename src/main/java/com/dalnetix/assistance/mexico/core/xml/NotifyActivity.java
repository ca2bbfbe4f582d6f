/*
 * Extends the core form in two ways: each page's answers go to a new AddResponseQuestion, and
 * after a page is drawn its date fields are found by walking the view tree so that a pair can be
 * linked.
 */
package com.dalnetix.assistance.mexico.core.xml;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;
import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.core.xml.utility.AddResponseQuestion;
import com.dalnetix.assistance.mexico.user.NotifyDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form of the application: the core form engine, whose pages' answers AddResponseQuestion keeps
 * before the next page or the send.
 */
public abstract class NotifyActivity extends com.dalnetix.assistance.core.xml.NotifyActivity {

	@Override
	protected void addResponse(View mFormLayout) {
		new AddResponseQuestion(this, mResponseQuestions).addToResponseView(mFormLayout);
	}

	/**
	 * A page with two dates (Date or the date of a DateTime) ties the second to the first with
	 * NotifyDateUtils.
	 */
	@Override
	protected void showForm(int id) {
		super.showForm(id);
		// Relies on the layout's shape: a ScrollView whose first child is a LinearLayout of rows.
		// Each row is a LinearLayout tagged with its AnswerType under R.string.TypeElement, and
		// its date TextView is the first child of its second child. Any other shape throws
		// ClassCastException.
		final LinearLayout root = (LinearLayout) ((ScrollView) mFormLayout).getChildAt(0);
		final List<TextView> dates = new ArrayList<TextView>();
		for (int i = 0; i < root.getChildCount(); i++) {
			final LinearLayout element = (LinearLayout) root.getChildAt(i);
			final Object type = element.getTag(R.string.TypeElement);
			if (type == AnswerType.Date || type == AnswerType.DateTime)
				dates.add((TextView) ((LinearLayout) element.getChildAt(1)).getChildAt(0));
		}
		// The pair is linked only when there are exactly two date fields; with one or three, none
		// are linked.
		if (dates.size() == 2)
			new NotifyDateUtils(dates.get(0), dates.get(1));
	}
}
