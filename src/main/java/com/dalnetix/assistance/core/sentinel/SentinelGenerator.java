/*
 * Assembles the three value objects of an incident: AppInfo from the configuration and device,
 * UserInfo from the sentinel key and a location fix, and KyrosInfo from the display XML and the
 * case XML. Both KyrosInfo builders share generateXMLDisplay. They differ only in the incident
 * type and in the answers passed to getXMLCase, which are empty for an emergency call. The display
 * titles are read by switching the resource configuration to each language in turn, and the
 * original locale is restored afterwards.
 */
package com.dalnetix.assistance.core.sentinel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.core.utils.Language;

import java.util.Locale;

/**
 * Builds the parts of an incident (AddIncidentClient): the application, the user with the fix,
 * and the incident itself, for an emergency call or a claim notification.
 */
public class SentinelGenerator {

	/** Incident type of an emergency call. */
	public static final int INCIDENT_TYPE_ECALL = 1;
	/** Incident type of a claim notification. */
	public static final int INCIDENT_TYPE_NOTIFY = 2;

	/**
	 * When the own package cannot be found, the version name stays an empty string and the error
	 * is only logged, so building AppInfo never fails on that lookup.
	 */
	public static AppInfo generateAppInfo(AXAConfig config) {
		Context context = config.getContext();
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log("generateAppInfo(): " + e.getMessage());
		}
		return new AppInfo(config.getAppSentinelFleetIdentifier(), config.getAppName(), versionName,
				config.getAppVersionUi(), config.getAppCountryName(), AndroidUtils.getIMEINumber(context));
	}

	public static UserInfo generateUserInfo(String sentinelKey, Location location) {
		// A null location throws NullPointerException here; only its latitude and longitude are
		// kept.
		return new UserInfo(sentinelKey, location.getLatitude(), location.getLongitude());
	}

	/**
	 * Emergency call: the user's data with no answers.
	 */
	public static KyrosInfo generateKyrosEcallInfo(Context context, IUserAdapter userAdapter, int titleResId,
			Language[] languages) {
		// The case XML is escaped once here, so its markup travels as text inside the envelope, in
		// the same way as the display XML.
		return new KyrosInfo(INCIDENT_TYPE_ECALL, generateXMLDisplay(context, userAdapter, titleResId, languages),
				TextUtils.htmlEncode(userAdapter.getXMLCase("")));
	}

	/**
	 * Claim notification: the user's data with the notify XML (the XML of responseQuestions, as
	 * the form sent it).
	 */
	public static KyrosInfo generateKyrosNotifyInfo(Context context, IUserAdapter userAdapter, int titleResId,
			Language[] languages, ResponseQuestions responseQuestions, String notifyxml) {
		return new KyrosInfo(INCIDENT_TYPE_NOTIFY, generateXMLDisplay(context, userAdapter, titleResId, languages),
				TextUtils.htmlEncode(userAdapter.getXMLCase(notifyxml)));
	}

	/**
	 * <xmlDisplay version="1.0"><title code="es">…</title><column02>…</column02>…<column10>…</column10></xmlDisplay>:
	 * the title in each language, then the profile columns. Escaped for the envelope.
	 */
	private static String generateXMLDisplay(Context context, IUserAdapter userAdapter, int titleResId,
			Language[] languages) {
		StringBuilder xml = new StringBuilder("<xmlDisplay version=\"1.0\">");
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Keeps the locale in use so it can be restored once every title has been read.
		Locale backup = conf.locale;
		for (Language language : languages) {
			// Cambiamos el idioma para obtener el titulo traducido
			conf.locale = new Locale(language.isoCode);
			// Applying the changed locale makes getString resolve titleResId in that language. For
			// example, with languages es and en the result gets a title element coded es, then one
			// coded en, in array order.
			res.updateConfiguration(conf, dm);
			xml.append("<title code=\"" + language.isoCode + "\">")
					.append(TextUtils.htmlEncode(context.getString(titleResId))).append("</title>");
		}
		// Restores the original locale; without this the context's resources would stay in the
		// last language of the loop.
		conf.locale = backup;
		res.updateConfiguration(conf, dm);
		// Pairs of column number and value, read two at a time below. Column 06 is not among them,
		// so no column06 element is ever written.
		String[] columns = { "02", userAdapter.getColumn02(), "03", userAdapter.getColumn03(), "04",
				userAdapter.getColumn04(), "05", userAdapter.getColumn05(), "07", userAdapter.getColumn07(), "08",
				userAdapter.getColumn08(), "09", userAdapter.getColumn09(), "10", userAdapter.getColumn10() };
		for (int i = 0; i < columns.length; i += 2) {
			// A null value gives an empty element, not the text null. Values are escaped here and
			// the whole document is escaped again at the end, so once the envelope's escaping is
			// undone they are still valid XML text.
			String value = columns[i + 1] == null ? "" : TextUtils.htmlEncode(columns[i + 1]);
			xml.append("<column" + columns[i] + ">" + value + "</column" + columns[i] + ">");
		}
		xml.append("</xmlDisplay>");
		// Escapes the whole display XML so it travels as a string value, the form KyrosInfo keeps
		// it in.
		return TextUtils.htmlEncode(xml.toString());
	}
}
