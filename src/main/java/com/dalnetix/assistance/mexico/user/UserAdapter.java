/*
 * Connects the profile form's views to one UserProfile store: it copies stored values into the
 * widgets, checks and writes the widgets back, and serves stored values to other callers. Most
 * methods call userProfile.recovery() first and use the store only when that returns true. The
 * plain getters, getSentinelKey and the getColumn methods read the store without calling recovery,
 * so they rely on an earlier call having loaded it. getXMLCase switches the Resources locale once
 * per language code, collects getCaseFields under each locale into XML, then restores the original
 * locale.
 */
package com.dalnetix.assistance.mexico.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetix.assistance.core.notify.parser.Vehicle;
import com.dalnetix.assistance.core.sentinel.commons.CaseField;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.user.UserField;
import com.dalnetix.assistance.core.user.UserProfile;
import com.dalnetix.assistance.core.util.Utils;
import com.dalnetix.assistance.core.utils.DebugLog;
import com.dalnetix.assistance.core.xml.utils.Languages;
import com.dalnetix.assistance.mexico.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements IUserAdapter for the Mexico profile form. It keeps a single UserProfile, built from
 * the constructor's context, that every method reads and writes.
 */
public class UserAdapter implements IUserAdapter {

    /**
     * Each key names one UserField in the UserProfile store. The save, load and read methods must
     * use the same key for a value, or a stored value will not be found again.
     */
    public static final String USER_PROFILE_USER_NAME = "user.profile.data.USER_PROFILE_USER_NAME";
    public static final String USER_PROFILE_USER_PATERNO = "user.profile.data.USER_PROFILE_USER_PATERNO";
    public static final String USER_PROFILE_USER_MATERNO = "user.profile.data.USER_PROFILE_USER_MATERNO";
    public static final String USER_PROFILE_USER_TELF_FIJO = "user.profile.data.USER_PROFILE_USER_TELF_FIJO";
    public static final String USER_PROFILE_USER_TELF_CELULAR = "user.profile.data.USER_PROFILE_USER_TELF_CELULAR";
    public static final String USER_PROFILE_POLIZA = "user.profile.data.USER_PROFILE_POLIZA";
    public static final String USER_PROFILE_PLACAS = "user.profile.data.USER_PROFILE_PLACAS";
    public static final String USER_PROFILE_SERIE = "user.profile.data.USER_PROFILE_SERIE";
    public static final String USER_PROFILE_TIPO_VEHICULO = "user.profile.data.USER_PROFILE_TIPO_VEHICULO";
    public static final String USER_PROFILE_MARCA_VEHICULO = "user.profile.data.USER_PROFILE_MARCA_VEHICULO";
    public static final String USER_PROFILE_SUBMARCA_VEHICULO = "user.profile.data.USER_PROFILE_SUBMARCA_VEHICULO";
    public static final String USER_PROFILE_MODELO = "user.profile.data.USER_PROFILE_MODELO";
    public static final String USER_PROFILE_COLOR = "user.profile.data.USER_PROFILE_COLOR";
    public static final String USER_PROFILE_RESIDENCIA = "user.profile.data.USER_PROFILE_RESIDENCIA";
    public static final String USER_PROFILE_EMPRESA = "user.profile.data.USER_PROFILE_EMPRESA";
    public static final String USER_PROFILE_ALLOW_LOCATION = "user.profile.data.allow_location";
    public static final String USER_PROFILE_TC = "user.profile.data.tc";
    public static final String USER_PROFILE_FIRST_USE = "user.profile.data.first_use";
    public static final String USER_PROFILE_SUBMARCA_VEHICULO__SERIAL = "user.profile.data.USER_PROFILE_SUBMARCA_VEHICULO_SERIAL";


    /**
     * The shared store. Every load, validation result, save and getter goes through this one
     * instance.
     */
    private UserProfile userProfile;
    /**
     * Used to resolve resources: entry names, error strings and the display configuration that
     * getXMLCase changes.
     */
    private Context context;

    public UserAdapter (Context context) {
        super();
        this.context = context;
        userProfile = new UserProfile(context);
    }

    @Override
    public void loadUserProfile (View view) {
        // The widgets are filled only when recovery succeeds. Otherwise the view keeps whatever it
        // already shows and the method only logs.
        if (userProfile.recovery()) {
            DebugLog.log("loadUserProfile(): UserProfile recovered");
            // Aqui se cargan los datos del Perfil
            ((EditText) view.findViewById(R.id.field_name)).setText(userProfile.getByKey(USER_PROFILE_USER_NAME).getValue());
            ((EditText) view.findViewById(R.id.field_paterno)).setText(userProfile.getByKey(USER_PROFILE_USER_PATERNO).getValue());
            ((EditText) view.findViewById(R.id.field_materno)).setText(userProfile.getByKey(USER_PROFILE_USER_MATERNO).getValue());
            ((EditText) view.findViewById(R.id.field_numerotelf_fijo)).setText(userProfile.getByKey(USER_PROFILE_USER_TELF_FIJO).getValue());
            ((EditText) view.findViewById(R.id.field_numerotelf_celular)).setText(userProfile.getByKey(USER_PROFILE_USER_TELF_CELULAR).getValue());
            ((EditText) view.findViewById(R.id.field_poliza)).setText(userProfile.getByKey(USER_PROFILE_POLIZA).getValue());
            ((EditText) view.findViewById(R.id.field_placas)).setText(userProfile.getByKey(USER_PROFILE_PLACAS).getValue());
            ((EditText) view.findViewById(R.id.field_serie)).setText(userProfile.getByKey(USER_PROFILE_SERIE).getValue());
            ((TextView) view.findViewById(R.id.field_tipovehiculo)).setText(userProfile.getByKey(USER_PROFILE_TIPO_VEHICULO).getValue());
            ((TextView) view.findViewById(R.id.field_marcavehiculo)).setText(userProfile.getByKey(USER_PROFILE_MARCA_VEHICULO).getValue());
            ((TextView) view.findViewById(R.id.field_submarca)).setText(userProfile.getByKey(USER_PROFILE_SUBMARCA_VEHICULO).getValue());
            ((EditText) view.findViewById(R.id.field_modelo)).setText(userProfile.getByKey(USER_PROFILE_MODELO).getValue());
            ((EditText) view.findViewById(R.id.field_color)).setText(userProfile.getByKey(USER_PROFILE_COLOR).getValue());
            ((TextView) view.findViewById(R.id.field_residencia)).setText(userProfile.getByKey(USER_PROFILE_RESIDENCIA).getValue());
            ((EditText) view.findViewById(R.id.field_empresa)).setText(userProfile.getByKey(USER_PROFILE_EMPRESA).getValue());
            CheckBox fieldAllowLocation = (CheckBox) view.findViewById(R.id.field_allow_location);
            // Checkbox states are stored as strings. Boolean.parseBoolean returns true only for a
            // case-insensitive "true" and gives false for anything else, including null.
            fieldAllowLocation.setChecked(Boolean.parseBoolean(userProfile.getByKey(USER_PROFILE_ALLOW_LOCATION).getValue()));
            CheckBox fieldTC = (CheckBox) view.findViewById(R.id.field_tc_accepted);
            fieldTC.setChecked(Boolean.parseBoolean(userProfile.getByKey(USER_PROFILE_TC).getValue()));
        } else {
            DebugLog.log("loadUserProfile(): UserProfile NOT recovered");
        }
    }

    @Override
    public boolean saveUserProfile (View view) {
        // Stays false unless validation passes and the commit below is reached.
        boolean ret = false; // Pesimista
        // Ejecutamos las validaciones
        if (isValid(view)) {
            // El formulario tiene valores correctos
            userProfile.clear();// Eliminamos los valores antiguos
            // Runs after clear() and before the fields are added. markAsSaved makes its own
            // recovery and commit calls, so a save performs two commits in this order.
            markAsSaved();
            // getResourceEntryName returns the resource's name, such as
            // layout_profile_text_nombre, not its translated text. That name is stored as the
            // field label, and getCaseFields later gets the display label through
            // getRealString(context).
            Resources res = context.getResources();
            String text = ((EditText) view.findViewById(R.id.field_name)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_USER_NAME, res
                    .getResourceEntryName(R.string.layout_profile_text_nombre), text));
            text = ((EditText) view.findViewById(R.id.field_paterno)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_USER_PATERNO, res
                    .getResourceEntryName(R.string.layout_profile_text_paterno), text));
            text = ((EditText) view.findViewById(R.id.field_materno)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_USER_MATERNO, res
                    .getResourceEntryName(R.string.layout_profile_text_materno), text));
            text = ((EditText) view.findViewById(R.id.field_numerotelf_fijo)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_USER_TELF_FIJO, res
                    .getResourceEntryName(R.string.layout_profile_text_numerotelf_fijo), text));
            text = ((EditText) view.findViewById(R.id.field_numerotelf_celular)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_USER_TELF_CELULAR, res
                    .getResourceEntryName(R.string.layout_profile_text_numerotelf_celular), text));
            text = ((EditText) view.findViewById(R.id.field_poliza)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_POLIZA, res
                    .getResourceEntryName(R.string.layout_profile_text_poliza), text));
            text = ((EditText) view.findViewById(R.id.field_placas)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_PLACAS, res
                    .getResourceEntryName(R.string.layout_profile_text_placas), text));
            text = ((EditText) view.findViewById(R.id.field_serie)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_SERIE, res
                    .getResourceEntryName(R.string.layout_profile_text_serie), text));
            text = ((TextView) view.findViewById(R.id.field_tipovehiculo)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_TIPO_VEHICULO, res
                    .getResourceEntryName(R.string.layout_profile_text_tipo_vehiculo), text));
            text = ((TextView) view.findViewById(R.id.field_marcavehiculo)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_MARCA_VEHICULO, res
                    .getResourceEntryName(R.string.layout_profile_text_marca_vehiculo), text));
            text = ((TextView) view.findViewById(R.id.field_submarca)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_SUBMARCA_VEHICULO, res
                    .getResourceEntryName(R.string.layout_profile_text_submarca_vehiculo), text));
            text = ((EditText) view.findViewById(R.id.field_modelo)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_MODELO, res
                    .getResourceEntryName(R.string.layout_profile_text_modelo), text));
            text = ((EditText) view.findViewById(R.id.field_color)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_COLOR, res
                    .getResourceEntryName(R.string.layout_profile_text_color), text));
            text = ((TextView) view.findViewById(R.id.field_residencia)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_RESIDENCIA, res
                    .getResourceEntryName(R.string.layout_profile_text_residencia), text));
            text = ((EditText) view.findViewById(R.id.field_empresa)).getText().toString();
            userProfile.add(new UserField(USER_PROFILE_EMPRESA, res
                    .getResourceEntryName(R.string.layout_profile_text_empresa), text));


            // Concatenating "" with isChecked() stores "true" or "false". This is the form that
            // loadUserProfile, isAllowLocation and isTCAccepted read back with parseBoolean.
            userProfile.add(new UserField(USER_PROFILE_ALLOW_LOCATION, res
                    .getResourceEntryName(R.string.layout_profile_text_allowlocation), ""
                    + ((CheckBox) view.findViewById(R.id.field_allow_location)).isChecked()));

            userProfile.add(new UserField(USER_PROFILE_TC, res
                    .getResourceEntryName(R.string.layout_profile_text_tc), ""
                    + ((CheckBox) view.findViewById(R.id.field_tc_accepted)).isChecked()));


            // Guardamos los datos del perfil
            userProfile.commit();
            DebugLog.log("saveUserProfile(): PROFILE SAVED");
            // Reported as saved only after commit has returned.
            ret = true;
        } else {
            // El formulario no tiene valores correctos
            DebugLog.log("saveUserProfile(): IS NOT VALID");
        }

        return ret;
    }

    /**
     * Returns false both when the profile cannot be recovered and when the stored value is
     * anything but "true".
     */
    public boolean isTCAccepted () {
        boolean ret = false; // Pesimistas

        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            String allow = userProfile.getByKey(USER_PROFILE_TC).getValue();
            ret = Boolean.parseBoolean(allow);
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return ret;
    }

    @Override
    public boolean isValid (View view) {
        boolean ret = true; // Optimista
        // These are the required widgets. Materno, telf_fijo, poliza, modelo and empresa are not
        // listed and may be left empty. Poliza matters only in the serie/placas rule below.
        Integer fieldList[] = {

                R.id.field_name,
                R.id.field_paterno,
                R.id.field_numerotelf_celular,
                R.id.field_placas,
                R.id.field_serie,
                R.id.field_tipovehiculo,
                R.id.field_marcavehiculo,
                R.id.field_submarca,
                R.id.field_color,
                R.id.field_residencia
        };
        // The loop walks the list from last to first and calls requestFocus on every field that
        // fails. The last call wins, so focus ends on the failing field nearest the top of the
        // list. For example, if both color and name are empty, focus lands on name.
        for (int i = fieldList.length - 1; i >= 0; i--) {
            View field = view.findViewById(fieldList[i]);
            // EditText is tested before TextView because EditText extends TextView. With the order
            // reversed, every EditText would take the TextView branch and skip the serie/placas
            // rules.
            if (field instanceof EditText) {
                EditText editText = (EditText) field;
                // Placas is looked up on every pass because the serie branches check it and mark
                // it when serie is the field being visited.
                View vPlaca = view.findViewById(R.id.field_placas);
                EditText ePlaca = (EditText) vPlaca;
                // This generic empty check skips serie and placas. Placas never matches any branch
                // on its own pass, so it is checked only while serie is visited.
                if (editText.getText().toString().equals("") && (editText.getId() != R.id.field_serie) && (editText.getId() != R.id.field_placas)) {
                    editText.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                    editText.requestFocus();
                    editText.setBackgroundResource(R.drawable.text_field_error);
                    ret = false;
                } else if (editText.getId() == R.id.field_serie && editText.getText().toString().equals("") && ePlaca.getText().toString().equals("")) {
                    //Verificar el campo EditText Poliza esté llenado
                    View vPoliza = view.findViewById(R.id.field_poliza);
                    // Serie and placas are both empty here, which is accepted only if poliza is
                    // filled. For example, poliza "ABC" with serie and placas empty produces no
                    // error. With poliza also empty, both serie and placas are marked.
                    EditText ePoliza = (EditText) vPoliza;
                    if (ePoliza.getText().toString().equals("")) {
                        editText.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                        editText.requestFocus();
                        editText.setBackgroundResource(R.drawable.text_field_error);
                        ePlaca.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                        ePlaca.requestFocus();
                        ePlaca.setBackgroundResource(R.drawable.text_field_error);
                        ret = false;
                    }
                } else if (editText.getId() == R.id.field_serie && editText.getText().toString().equals("") && !ePlaca.getText().toString().equals("")) {
                    // Placas has a value but serie is empty, so serie is flagged. When both are
                    // filled, none of these branches apply.
                    editText.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                    editText.requestFocus();
                    editText.setBackgroundResource(R.drawable.text_field_error);
                    ret = false;
                } else if (editText.getId() == R.id.field_serie && !editText.getText().toString().equals("") && ePlaca.getText().toString().equals("")) {
                    // Serie has a value but placas is empty, so placas is flagged. Taken together,
                    // serie and placas must both be filled or both be empty.
                    ePlaca.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                    ePlaca.requestFocus();
                    ePlaca.setBackgroundResource(R.drawable.text_field_error);
                    ret = false;
                }
            } else if (field instanceof TextView) {
                // This branch handles plain TextViews, which get the search_error background
                // instead of text_field_error.
                TextView textView = (TextView) field;
                if (textView.getText().toString().equals("")) {
                    textView.setError(context.getString(R.string.layout_profile_text_requiredfiled));
                    textView.requestFocus();
                    textView.setBackgroundResource(R.drawable.search_error);
                    ret = false;
                }
            }
        }
        // There is no early exit, so every failing field is marked in a single pass. The result is
        // false if any field failed.
        return ret;
    }

    @Override
    public boolean isSaved () {
        // Returns false when recovery fails. Otherwise it returns the saved flag that markAsSaved
        // sets.
        boolean ret = false; // Pesimistas
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            ret = userProfile.isSaved();
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return ret;
    }

    @Override
    public boolean isAllowLocation () {
        // Uses the same rule as isTCAccepted but for the allow-location key: the result is true
        // only for a stored "true".
        boolean ret = false; // Pesimistas
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
            String allow = userProfile.getByKey(USER_PROFILE_ALLOW_LOCATION).getValue();
            ret = Boolean.parseBoolean(allow);
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return ret;
    }

    @Override
    public void saveAllowLocation (boolean status) {
        // Changes only the allow-location field: it reads the field, updates its value, writes it
        // back and commits. If recovery fails, nothing is written.
        if (userProfile.recovery()) {
            UserField tmp = userProfile.getByKey(USER_PROFILE_ALLOW_LOCATION);
            tmp.setValue("" + status);
            userProfile.setUserField(tmp);
            userProfile.commit();
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
    }

    @Override
    public void saveCurrentVehicleSelected (String vehicle) {

    }

    @Override
    public UserProfile getUserProfile () {
        // The same instance is returned whether or not recovery succeeded. The caller cannot tell
        // the two cases apart from the return value.
        if (userProfile.recovery()) {
            DebugLog.log("UserProfile recovered");
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
        return userProfile;
    }

    @Override
    public void markAsSaved () {
        // Sets the flag that isSaved reads and commits it at once.
        if (userProfile.recovery()) {
            userProfile.setSaved(true);
            userProfile.commit();
        } else {
            DebugLog.log("UserProfile NOT recovered");
        }
    }


    /**
     * getSentinelKey This method fetch of UserProfile the field necessary for Sentinel
     */
    @Override
    public String getSentinelKey () {

        // Returns the poliza when it is not empty and falls back to the placas otherwise. For
        // example, poliza "" with placas "XYZ123" gives "XYZ123", while poliza "P-9" gives "P-9".
        return userProfile.getByKey(USER_PROFILE_POLIZA).getValue()
                .equals("") ? userProfile.getByKey(USER_PROFILE_PLACAS).getValue() : userProfile
                .getByKey(USER_PROFILE_POLIZA).getValue();

    }


    @Override
    public List<CaseField> getCaseFields (String isoCode) {
        // The position of a key in this array becomes its attributeid. For example,
        // USER_PROFILE_POLIZA is at index 5, so its CaseField carries attributeid 5. The labels
        // follow the current Resources configuration, which getXMLCase switches before each call.
        String listPreferences[] = {
                USER_PROFILE_USER_NAME,
                USER_PROFILE_USER_PATERNO,
                USER_PROFILE_USER_MATERNO,
                USER_PROFILE_USER_TELF_FIJO,
                USER_PROFILE_USER_TELF_CELULAR,
                USER_PROFILE_POLIZA,
                USER_PROFILE_PLACAS,
                USER_PROFILE_SERIE,
                USER_PROFILE_TIPO_VEHICULO,
                USER_PROFILE_MARCA_VEHICULO,
                USER_PROFILE_SUBMARCA_VEHICULO,
                USER_PROFILE_MODELO,
                USER_PROFILE_COLOR,
                USER_PROFILE_RESIDENCIA,
                USER_PROFILE_EMPRESA,
                USER_PROFILE_ALLOW_LOCATION,
                USER_PROFILE_TC,

        };
        // The result of recovery is not checked here. The loop reads whatever state the store
        // holds afterwards.
        userProfile.recovery(); // Recuperamos el perfil
        UserField field;
        ArrayList<CaseField> list = new ArrayList<>();
        for (int i = 0; i < listPreferences.length; i++) {
            field = userProfile.getByKey(listPreferences[i]);
            // Keys that the store does not return are skipped, but i still advances, so later
            // fields keep their fixed attributeid. For example, if materno is missing, telf_fijo
            // still gets 3.
            if (field != null) {
                list.add(new CaseField(field.getRealString(context), i, field.getValue()));
            }
        }
        return list;
    }

    /**
     * This getter and the ones after it read the store as it was last loaded and do not call
     * recovery themselves.
     */
    public String getVehicle () {
        return userProfile.getByKey(USER_PROFILE_TIPO_VEHICULO).getValue();
    }

    public String getPoliza () {
        return userProfile.getByKey(USER_PROFILE_POLIZA).getValue();
    }

    public String getSerie () {
        return userProfile.getByKey(USER_PROFILE_SERIE).getValue();
    }

    public String getMarca () {
        return userProfile.getByKey(USER_PROFILE_MARCA_VEHICULO).getValue();
    }

    public String getSubmarca() {
        return userProfile.getByKey(USER_PROFILE_SUBMARCA_VEHICULO).getValue();
    }

    public String getPlaca () {
        return userProfile.getByKey(USER_PROFILE_PLACAS).getValue();
    }

    public String getModelo () {
        return userProfile.getByKey(USER_PROFILE_MODELO).getValue();
    }

    public String getColor () {
        return userProfile.getByKey(USER_PROFILE_COLOR).getValue();
    }

    public String getResidencia () {
        return userProfile.getByKey(USER_PROFILE_RESIDENCIA).getValue();
    }

    public String getEmpresa () {
        return userProfile.getByKey(USER_PROFILE_EMPRESA).getValue();
    }

    /**
     * Obtiene la información del usuario y la prepara en formato XML, con los campos en cada idioma
     */
    @Override
    public String getXMLCase (String xmlResponseQuestion) {
        // Each entry produces one language element. Codes are trimmed before they are used both as
        // the XML attribute and as the Locale.
        String[] listdataCode = Languages.getISOLanguage();
        int count = listdataCode.length;
        StringBuilder xml = new StringBuilder();
        String code;
        // The imei element is always written empty. The phonecontact value is HTML-encoded so
        // characters such as & or < cannot break the markup.
        xml.append("<xmlCase version=\"1.0\">");
        xml.append("<phone>");
        xml.append("<imei></imei>");
        xml.append("<phonecontact>" + TextUtils.htmlEncode(userProfile.getByKey(USER_PROFILE_USER_TELF_CELULAR).getValue()) + "</phonecontact>");
        xml.append("</phone>");
        // The question fragment is appended unencoded, so the caller must pass markup that is
        // already well formed.
        xml.append(xmlResponseQuestion);
        xml.append("<userdescription>");
        xml.append("<userdata>");
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The current locale is kept so it can be restored after the loop has switched it for each
        // language.
        Locale backup = conf.locale;
        for (int i = 0; i < count; i++) {
            code = listdataCode[i].trim();
            xml.append("<language code=\"" + code + "\">");
            // Cambiamos el idioma para obtener los nombres de los campos traducidos
            conf.locale = new Locale(code);
            // Applying the new locale to the shared Resources makes getCaseFields resolve labels
            // in that language. For example, code "en" yields the English labels inside the en
            // element.
            res.updateConfiguration(conf, dm);
            List<CaseField> list = getCaseFields(code);
            for (CaseField caseField : list) {
                // Only the field text is encoded. The name and attributeid are inserted as they
                // are.
                xml.append("<field name=\"" + caseField.getName() + "\" attributeid=\"" + caseField.getAttributeid() + "\">" + TextUtils.htmlEncode(caseField.getText()) + "</field>");
            }
            xml.append("</language>");
        }
        xml.append("</userdata>");
        xml.append("</userdescription>");
        xml.append("</xmlCase>");
        // Puts back the locale that was saved before the loop, so the rest of the app sees the
        // configuration it had before the call.
        conf.locale = backup;
        res.updateConfiguration(conf, dm);
        return Utils.normalizeXML(xml.toString());
    }

    @Override
    public Vector<Vehicle> getVehicles () {
        return null;
    }

    @Override
    public String getColumn02() {
        // The mobile number, read without a recovery call.
        return userProfile.getByKey(USER_PROFILE_USER_TELF_CELULAR).getValue();
    }

    @Override
    public String getColumn03() {
        return userProfile.getByKey(USER_PROFILE_USER_NAME).getValue();
    }

    @Override
    public String getColumn04() {
        // Joins both surnames with one space. When materno is empty the result ends in a trailing
        // space, for example "Lopez ".
        return userProfile.getByKey(USER_PROFILE_USER_PATERNO).getValue() + " " + userProfile.getByKey(USER_PROFILE_USER_MATERNO).getValue();
    }

    @Override
    public String getColumn05() {
        // Uses the same poliza-or-placas choice as getSentinelKey.
        return getSentinelKey();
    }

    @Override
    public String getColumn07() {
        return null;
    }

    @Override
    public String getColumn08() {
        return Utils.getLocaleCreationDate(context);
    }

    @Override
    public String getColumn09() {
        // The device brand string reported by the platform.
        return Build.BRAND;
    }

    @Override
    public String getColumn10() {
        // The user-visible Android release string, such as "13".
        return Build.VERSION.RELEASE;
    }
}
