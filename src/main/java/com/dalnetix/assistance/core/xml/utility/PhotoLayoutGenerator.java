/*
 * Builds a grid of photo slots, two per row, and starts the camera for a slot when its button or
 * image is touched. getView creates one row per pair of photos and places each slot's inflated
 * left or right layout in its row. getPhotoView gives each slot a random JPEG path under external
 * storage and a touch listener. When the touch is released, the listener records the path, the
 * slot's ImageView and the current selection, both here and in a static field of NotifyActivity.
 * It then asks a camera app to write into that path, and the result comes back to the activity
 * under CAMERA_RESULT.
 */
package com.dalnetix.assistance.core.xml.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnetix.assistance.core.R;
import com.dalnetix.assistance.core.xml.NotifyActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class PhotoLayoutGenerator {

    /**
     * Request code passed to startActivityForResult, so the activity's result handler can match
     * the camera's answer.
     */
    public static final int CAMERA_RESULT = 1337;

    private int numPhotos;
    private int numFilas;
    private ArrayList<RelativeLayout> relativasFilas = new ArrayList<RelativeLayout>();
    /**
     * Paths in the order their slots were released; a slot touched twice adds its path twice.
     */
    private ArrayList<String> arrayImageViewPhotos = new ArrayList<String>();
    /**
     * Maps each path to the ImageView of its slot. A repeat touch puts the same key again, so the
     * map keeps one entry per path.
     */
    private HashMap<String, ImageView> hashmaphotos = new HashMap<String, ImageView>();
    /**
     * Path of the slot touched most recently, or null before any touch.
     */
    private String imagenSeleccionada;

    private Activity activity;

    public PhotoLayoutGenerator(int numPhotos,
                                Activity activity) {
        super();
        this.numPhotos = numPhotos;
        this.activity = activity;
    }

    public String getImagenSeleccionada() {
        return imagenSeleccionada;
    }

    public ArrayList<String> getArrayImageViewPhotos() {
        return arrayImageViewPhotos;
    }

    public HashMap<String, ImageView> getHashmaphotos() {
        return hashmaphotos;
    }

    @SuppressWarnings("deprecation")
    public View getView() {

		/* Relativa Contenedora */
        LinearLayout mLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setLayoutParams(lp);

		/* Linearas de cada fila */
        // Dependiendo de los que tengamos , preparamos tantas filas como
        // necesitemos para que se vea bien, de dos en dos
        numFilas = (numPhotos / 2 + numPhotos % 2);

        for (int i = 0; i < numFilas; i++) {
            RelativeLayout rel = new RelativeLayout(activity);
            rel.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            relativasFilas.add(rel);
        }
		/* Creamos las views de cada foto y las ponemos en su sitio */
        for (int i = 0; i < numPhotos; i++) {

            // Photo i goes to row i/2, in the left layout when i is even and the right one when it
            // is odd. With 5 photos, photo 4 sits alone on the left of row 2.
            View view = getPhotoView(i, i % 2);
            int index = i / 2;
            relativasFilas.get(index).addView(view);


        }
        for (RelativeLayout relativeLayout : relativasFilas) {

            // Each row's RelativeLayout is wrapped in its own LinearLayout before it joins the
            // vertical container.
            LinearLayout lin = new LinearLayout(activity);
            lin.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            lin.addView(relativeLayout);

            mLinearLayout.addView(lin);
        }

        return mLinearLayout;
    }

    private View getPhotoView(int cont, int position) {

        // Each photo view gets its own random temporary file name
        UUID mUuid = UUID.randomUUID();
        // The path is fixed when the slot is built, so every touch of the same slot targets the
        // same file.
        final String imageFilePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + mUuid.toString() + "tmp.jpg";

        View view = null;
        ImageView image = null;
        Button buttonView = null;

        if (position == 0) {
            view = View.inflate(
                    activity,
                    R.layout.photos_left, null);
            image = (ImageView) view
                    .findViewById(R.id.imagephotoleft);
            buttonView = (Button) view
                    .findViewById(R.id.buttonphotoleft);

        } else {
            view = View.inflate(
                    activity,
                    R.layout.photos_right, null);
            image = (ImageView) view
                    .findViewById(R.id.imagephotoright);
            buttonView = (Button) view
                    .findViewById(R.id.buttonphotoright);

        }
        final Button button = buttonView;
        final ImageView image2 = image;

        View.OnTouchListener takephotolistener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Consuming ACTION_DOWN lets this listener receive the matching ACTION_UP. The
                // pressed state on both views gives shared visual feedback.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    button.setPressed(true);
                    image2.setPressed(true);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    button.setPressed(false);
                    image2.setPressed(false);
                    // Take photos

                    arrayImageViewPhotos.add(imageFilePath);
                    hashmaphotos.put(imageFilePath, image2);

                    imagenSeleccionada = imageFilePath;
                    NotifyActivity.mPhotoSeleccionadaActualmente = new PhotoNotify(
                            imagenSeleccionada, image2);

                    File imageFile = new File(imageFilePath);
                    Uri imageFileUri = Uri.fromFile(imageFile);

                    Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
                    // EXTRA_OUTPUT asks the camera app to save the full image to this file.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    activity.startActivityForResult(i, CAMERA_RESULT);

                    return true;
                }
                return false;
            }
        };

        // With the same listener on the button and the image, either one starts the capture.
        buttonView.setOnTouchListener(takephotolistener);
        image.setOnTouchListener(takephotolistener);

        return view;
    }

}
