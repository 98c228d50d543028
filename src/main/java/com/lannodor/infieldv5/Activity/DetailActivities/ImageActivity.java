/*
 * Displays a picture handed over by another screen: onCreate reads the encoded image bytes from
 * the launching intent's "picture" extra, decodes them into a Bitmap and sets it on the layout's
 * image view.
 */
package com.lannodor.infieldv5.Activity.DetailActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannodor.Toms.R;

public class ImageActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        imageView = findViewById(R.id.image_view);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();

        byte[] byteArray = extras.getByteArray("picture");

        // decodeByteArray returns null when the bytes are not a supported image format, and
        // setting a null bitmap leaves the view empty.
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        imageView.setImageBitmap(bmp);
    }
}
