/*
 * Runs the claim-reporting form on top of the shared question-form activity. It supplies the form
 * resource names, radio drawable, user adapter and default action, and takes the claim location
 * either from coordinates in the starting intent or from the base class. sendNotify removes
 * profile questions left by an earlier try, appends ten hidden questions filled from the user
 * profile, records how many it added, then calls the base sendNotify. onSendNotify receives the
 * XML, checks location and network, and checkQuestionsAndAnswers picks an action from the answers:
 * post the claim, phone, or both, and then finishes. An inner handler shows toasts for the
 * asynchronous post, using the stored action to pick the success message.
 */
package com.dalnetix.assistance.mexico;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalnetix.assistance.core.base.PropertiesHolder;
import com.dalnetix.assistance.core.client.AddIncidentClient;
import com.dalnetix.assistance.core.notify.Question;
import com.dalnetix.assistance.core.notify.ResponseAnswer;
import com.dalnetix.assistance.core.notify.TextQuestion;
import com.dalnetix.assistance.core.notify.parser.Answer.AnswerType;
import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.SentinelGenerator;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.core.utils.Language;
import com.dalnetix.assistance.core.xml.utility.IDefaultActionNotify;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.dalnetix.assistance.mexico.core.xml.AnswersActionChecker;
import com.dalnetix.assistance.mexico.core.xml.NotifyActivity;
import com.dalnetix.assistance.mexico.csv.StateSelectorActivity;
import com.dalnetix.assistance.mexico.user.MexicoActionNotify;
import com.dalnetix.assistance.mexico.user.UserAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class NotifyClaimActivity extends NotifyActivity {

	/**
	 * Built in onCreate; its profile getters fill the hidden questions in sendNotify, and its
	 * sentinel key goes into the user info of the post.
	 */
	private IUserAdapter mUserAdapter;
	/**
	 * True only when the intent carried a non-zero coordinate pair; it decides both getLocation
	 * and layoutWithLocation.
	 */
	private boolean isManualLocation;
	/**
	 * Non-null exactly when isManualLocation is true, so getLocation never returns it as null in
	 * manual mode.
	 */
	private Location manualLocation;

	private final String FORMULARY_NAME = "formulary_";
	private final String RESOURCE_TYPE = "raw";
	/**
	 * Written by checkQuestionsAndAnswers before the post starts and read by the response handler,
	 * so the success toast matches the chosen action.
	 */
	private int currentAction;
	/**
	 * Set by sendNotify from the list size before and after appending, and handed to
	 * AnswersActionChecker so it can account for the hidden questions at the end of the list.
	 */
	private int numHiddenQuestionsAdded;

	/**
	 * Starts in device-location mode with action 0 and no hidden questions; onCreate may switch to
	 * manual mode.
	 */
	public NotifyClaimActivity() {
		this.isManualLocation = false;
		this.currentAction = 0;
		this.numHiddenQuestionsAdded = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Uses the application context, so the adapter does not hold a reference to this activity.
		mUserAdapter = new UserAdapter(this.getApplicationContext());

		actionBar.setTitle(getString(R.string.layout_assistance_button_notify_a_claim));
		// Manual coordinates passed by the caller, if any
		final Intent intent = getIntent();
		// getDoubleExtra returns 0.0 when the extra is missing, which is why the pair 0,0 is read
		// as no manual location; a point exactly at 0,0 therefore cannot be passed in. A pair such
		// as 19.4 and 0.0 still counts as manual.
		final double latitude = intent.getDoubleExtra("manual_latitude", 0.0d);
		final double longitude = intent.getDoubleExtra("manual_longitude", 0.0d);

		// Both coordinates at 0 mean no manual location was given
		if (latitude == 0.0d && longitude == 0.0d) {
			this.isManualLocation = false;
			this.manualLocation = null;
		} else {
			this.isManualLocation = true;
			// A Location carries only latitude and longitude here; fields such as accuracy and
			// time stay at their defaults.
			this.manualLocation = new Location("manual_gps");
			this.manualLocation.setLatitude(latitude);
			this.manualLocation.setLongitude(longitude);
		}
	}

	/**
	 * Used by NotifyActivity for set the RadioButton drawable for all forms in
	 * the current country
	 * 
	 * @return RadioButton drawable
	 */
	@Override
	public int getRadioButtonResource() {
		return R.drawable.btn_check_mexico;
	}

	/**
	 * Informs if the action for the next buttons has to get location.
	 * 
	 * @return True if has to be gotten, false otherwise.
	 */
	@Override
	public boolean layoutWithLocation() {
		// In manual mode the coordinates are already known, so the next buttons do not need to get
		// the device location.
		return !this.isManualLocation;
	}

	@Override
	protected String getFormularyName() {
		// Returned to the base class together with RESOURCE_TYPE so it can find the form
		// definitions among the raw resources.
		return FORMULARY_NAME;
	}

	@Override
	protected String getFormularyResourceType() {
		return RESOURCE_TYPE;
	}

	@Override
	protected IDefaultActionNotify getDefaultActionNotify() {
		// A new instance on each call, built with the application context.
		return new MexicoActionNotify(this.getApplicationContext());
	}

	@Override
	public IUserAdapter getUserAdapter() {
		return mUserAdapter;
	}

	/**
	 * Sends the NOTIFY once location and network are available
	 * 
	 * @param notifyxml
	 *            XML o sobre de Kyros
	 */
	@Override
	public void onSendNotify(String notifyxml) {
		// Location is checked before network, so with neither available only the location toast
		// appears.
		if (this.getLocation() != null) {
			if (Utils.isNetworkConnected(this.getApplicationContext())) {
				checkQuestionsAndAnswers(notifyxml);
			} else {
				final Toast toast = Toast.makeText(
						this.getApplicationContext(),
						getString(R.string.layout_assistance_popup_internet_required),
						Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			final Toast toast = Toast.makeText(
					this.getApplicationContext(),
					getString(R.string.layout_assistance_popup_location_required),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Location sent with the claim: the manual one if given, otherwise the
	 * device's
	 * 
	 * @return Location data
	 */
	@Override
	public Location getLocation() {
		// In manual mode this ignores the device fix entirely, so onSendNotify never fails its
		// location check once manual coordinates were given.
		return this.isManualLocation ? this.manualLocation : super
				.getLocation();
	}

	/**
	 * Check the answers to find the form action: 0- Send notify only, 1- Call
	 * AXA Seguros only, 2- Send notify and call AXA Assistance
	 * 
	 * @param notifyxml
	 */
	private void checkQuestionsAndAnswers(String notifyxml) {
		mUserAdapter.getUserProfile();

		// The checker receives the answered questions, the current page id and the number of
		// hidden profile questions, so the count set by sendNotify must be current when this runs.
		AnswersActionChecker answersActionChecker = new AnswersActionChecker(
				mResponseQuestions, mActualID, numHiddenQuestionsAdded);
		int iAction = answersActionChecker.getActionFromQuestions();
		// Stored before any post starts so the handler's onSuccess can read it later.
		currentAction = iAction;
		// For example, answers that yield 2 both post the claim and start a call; the post runs in
		// the background while the call intent opens. Any value other than 0, 1 or 2 does neither,
		// yet still falls through to the finish below.
		switch (iAction) {
		case 0:
			this.sendNotifyAXA(notifyxml);
			DebugLog.log("MANDAR NOTIFY SIN LLAMAR");
			break;
		case 1:
			this.callAXA(mUserAdapter.getSentinelKey());
			DebugLog.log("SOLO SE LLAMA A AXA SEGUROS, SIN ENVIAR EL NOTIFY A CLAIM");
			break;
		case 2:
			this.sendNotifyAXA(notifyxml);
			this.callAXAAssistance(mUserAdapter.getSentinelKey());
			DebugLog.log("MANDAR NOTIFY, Y LLAMAR AXA ASSISTANCE");
			break;
		}

		// The activity finishes right after starting the post; the handler's toasts use the
		// application context, so they do not need this activity to stay open.
		setResult(Activity.RESULT_OK);
		DebugLog.log("COMPLETE");
		finish();
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single item sits at index 0, which onPrepareOptionsMenu relies on when it retitles
		// menu.getItem(0).
		menu.add(Menu.NONE, MENU_NEXT, Menu.NONE,
				R.string.layout_notifyaclaim_button_next)
				.setIcon(R.drawable.arrow)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = false;

		// The base class decides only when there is no menu or no current page id yet.
		if ((menu != null) && (mActualID != null)) {
			final int LAST_LAYOUT = 7;
			// On page 7 the same item reads send instead of next; its id stays MENU_NEXT.
			if (mActualID.intValue() == LAST_LAYOUT) {
				final MenuItem send = menu.getItem(0);
				send.setTitle(R.string.layout_notifyaclaim_button_send);
			} else {
				final MenuItem next = menu.getItem(0);
				next.setTitle(R.string.layout_notifyaclaim_button_next);
			}
			result = true;
		} else {
			result = super.onPrepareOptionsMenu(menu);
		}

		return result;
	}

	@Override
	public void goHome() {
		// mActivity comes from the base class; the intent targets the home screen rather than
		// returning a result.
		final Intent intent = new Intent(mActivity, HomeActivity.class);
		// next two lines bring the existing home activity back to the top
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);
		mActivity
				.overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
	}

	/**
	 * Used by custom wheel schemes for get the needed activity y return the
	 * result.
	 * 
	 * @return The activity class that it uses for get the required data for its
	 *         own classification.
	 */
	@Override
	public Class<?> getCustomWheelSchemeActivity() {
		// Every custom wheel scheme in this form opens the state selector, whichever page is
		// showing; the page id is only logged.
		DebugLog.log("Current FormLayoutID = " + mActualID);
		return StateSelectorActivity.class;
	}
	
	@Override
	public void sendNotify() {
		mUserAdapter.getUserProfile();

		// A retried send replaces the profile questions of the earlier try: they are the only
		// questions without a page.
		for (Iterator<Question> kept = mResponseQuestions.getmQuestions().iterator(); kept.hasNext();) {
			// Hidden questions never get a page id, so this drops exactly the ones a previous call
			// appended and leaves form questions alone.
			if (kept.next().getmPantallaId() == null)
				kept.remove();
		}

		// Size after the removal, so the difference computed later counts only the questions
		// appended by this call.
		int currentQuestionNumber = mResponseQuestions.getmQuestions().size();

		// Hidden profile questions are appended after the last form question
		final int LAST_QUESTION_ID = 47;
		final int LAST_ORDER_ID = 5;

		// Ids and orders continue after the last form question: the first hidden question gets id
		// 48 and order 6, the tenth id 57 and order 15.
		Integer questionId = LAST_QUESTION_ID;
		Integer order = LAST_ORDER_ID;

		questionId++;
		order++;

		// Número de Poliza
		{
			// Each of the ten blocks below follows the same pattern: one question with a text in
			// every language and a single text-box answer holding one profile value.
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_poliza);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			// The answer uses the same id as its question, so the two stay linked when the XML is
			// built.
			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getPoliza());
			q.getmAnswers().add(answer);

			// Appended in block order, so the list order matches the increasing order values.
			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Número de Serie
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_serie);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getSerie());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}
		
		questionId++;
		order++;

		// Tipo de Vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_tipo_vehiculo);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getVehicle());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}		

		questionId++;
		order++;

		// Marca del vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_marca_vehiculo);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getMarca());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Submarca del vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_submarca_vehiculo);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getSubmarca());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Modelo del vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_modelo);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getModelo());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Placas del vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_placas);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getPlaca());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Color del vehículo
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_color);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getColor());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Residencia
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_residencia);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getResidencia());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}

		questionId++;
		order++;

		// Empresa
		{
			Question q = new Question();
			q.setmQuestionId(questionId);
			q.setmOrder(order);

			final TextQuestion tq = createTextQuestion(R.string.layout_profile_text_empresa);

			q.setmTextQuestion(tq);
			q.setmAnswers(new ArrayList<ResponseAnswer>());

			ResponseAnswer answer = new ResponseAnswer(
					AnswerType.TextBox, questionId, null,
					((UserAdapter) mUserAdapter).getEmpresa());
			q.getmAnswers().add(answer);

			mResponseQuestions.getmQuestions().add(q);
		}
		
		// Each call appends ten questions, so this is 10, and the list holds them once.
		this.numHiddenQuestionsAdded = mResponseQuestions.getmQuestions().size() - currentQuestionNumber;
		
		// The base class runs only after the hidden questions are in place, so everything it
		// builds sees the full list.
		super.sendNotify();
	}

	private TextQuestion createTextQuestion(int idString) {
		// The shared Resources object is modified in place, so the locale must be restored at the
		// end or the rest of the screen would show the last language read.
		final Resources resources = mActivity.getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		final Configuration conf = resources.getConfiguration();
		final Locale backup = conf.locale;

		final Language[] languages = PropertiesHolder
				.getInstance().getConfiguration().getLanguages();
		// The loop runs over the code list's length but reads isoCode from the configured
		// languages at the same index, so the two arrays are walked in step.
		final Integer[] listLanguages = Languages.getListCodeLanguages();
		final int cont = listLanguages.length;

		TextQuestion mTQ = new TextQuestion(languages);

		// Read the string in every configured language, then restore the locale
		for (int i = 0; i < cont; i++) {
			final String code = languages[i].isoCode;

			// updateConfiguration makes getString resolve idString in this language; with codes en
			// and es, for example, slot 0 gets the English text and slot 1 the Spanish text.
			conf.locale = new Locale(code);
			resources.updateConfiguration(conf, dm);
			final String lg = mActivity.getString(idString);

			// The index i is the slot in the TextQuestion built from the same languages array.
			mTQ.addLanguage(i, lg);
		}

		// Restores the locale saved before the loop so later UI strings use the user's language
		// again.
		conf.locale = backup;
		resources.updateConfiguration(conf, dm);

		return mTQ;
	}

	/**
	 * Envia el NOTIFY al servidor
	 * 
	 * @param notifyxml
	 */
	private void sendNotifyAXA(String notifyxml) {
		final AppInfo appInfo = SentinelGenerator
				.generateAppInfo(_configuration);

		// Uses getLocation, so a manual location given in the intent is what gets sent.
		final UserInfo userInfo = SentinelGenerator.generateUserInfo(
				this.getUserAdapter().getSentinelKey(), this.getLocation());

		// The answered questions, hidden profile questions included, are packed with the XML here;
		// NotifyAClaimAsyncHttpResponseHandler reports the outcome of the post below.
		final KyrosInfo kyrosInfo = SentinelGenerator
				.generateKyrosNotifyInfo(
						mActivity,
						this.getUserAdapter(),
						R.string.layout_home_assistance_notify_a_claim,
						this._configuration.getLanguages(),
						mResponseQuestions, notifyxml);

		// Send data to the server
		AddIncidentClient.post(this._configuration, appInfo, userInfo,
				kyrosInfo, new NotifyAClaimAsyncHttpResponseHandler());
	}

	/**
	 * Call AXA Seguros
	 * 
	 * @param sentinelKey
	 *            Not used
	 */
	private void callAXA(String sentinelKey) {
		final String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_seguros);
		// ACTION_CALL places the call without a confirmation step and needs the CALL_PHONE
		// permission; Uri.parse expects the string resource to be a tel: URI.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
		startActivity(intent);
	}

	/**
	 * Call AXA Assistance
	 * 
	 * @param sentinelKey
	 *            Not used
	 */
	private void callAXAAssistance(String sentinelKey) {
		final String telf = getString(R.string.layout_assistance_popup_phonenumber_ecall_axa_assistance);
		// Same mechanism as the other call method, with a different number resource.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(telf));
		startActivity(intent);
	}

	/**
	 * Runs on the callbacks of the asynchronous HTTP client; each toast uses the application
	 * context so it can appear after the activity has finished.
	 */
	private class NotifyAClaimAsyncHttpResponseHandler extends
			AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			DebugLog.log("onStart");
			final Toast toast = Toast
					.makeText(
							NotifyClaimActivity.this.getApplicationContext(),
							R.string.layout_assistance_popup_claim_being_sent,
							Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Sets the result as soon as the post starts, matching the result set by
			// checkQuestionsAndAnswers.
			NotifyClaimActivity.this.setResult(Activity.RESULT_OK);
		}

		@Override
		public void onSuccess(String response) {
			super.onSuccess(response);
			DebugLog.log("onSuccess():" + response);

			String descriptionresponse;
			// Takes the text between the first out tags; for a reply like <r><out>0</out></r> this
			// gives 0. A reply without the opening tag becomes fail and ends in the error toast.
			if (response.contains("<out>")) {
				descriptionresponse = response
						.substring(
								response.indexOf("<out>") + "<out>".length(),
								response.indexOf("</out>"));
			} else {
				descriptionresponse = "fail";
			}

			String nameMessage;

			// Only the exact text 0 counts as success; any other code, including fail, shows the
			// error message.
			if (descriptionresponse != null && descriptionresponse.equals("0")) {
				// Action 2 also started a phone call, so its message mentions both steps; action 0
				// gets the send-only message.
				if (NotifyClaimActivity.this.currentAction == 2) {
					nameMessage = NotifyClaimActivity.this
							.getString(R.string.layout_assistance_popup_claimToKyrosOK_send_and_call);
				} else {
					nameMessage = NotifyClaimActivity.this
							.getString(R.string.layout_assistance_popup_claimToKyrosOK_only_send);
				}

				final Toast toast = Toast.makeText(
						NotifyClaimActivity.this.getApplicationContext(),
						nameMessage, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				nameMessage = NotifyClaimActivity.this
						.getString(R.string.layout_assistance_popup_claimToKyrosERROR);

				final Toast toast = Toast.makeText(
						NotifyClaimActivity.this.getApplicationContext(),
						nameMessage, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network and HTTP errors end here and show the same error message as a non-zero reply
			// code.
			DebugLog.log("onFailure():" + error.getMessage());
			final Toast toast = Toast
					.makeText(
							NotifyClaimActivity.this.getApplicationContext(),
							NotifyClaimActivity.this
									.getString(R.string.layout_assistance_popup_claimToKyrosERROR),
							Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		@Override
		public void onFinish() {
			// Called after success or failure; only logged, with no state to clean up.
			super.onFinish();
			DebugLog.log("onFinish()");
		}
	}
}
