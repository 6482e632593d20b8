/*
 * Shows a rating as a row of five star images using the plain star drawables. The constructor
 * inflates the stars layout into this horizontal LinearLayout and stores the five ImageViews in
 * order, and setRate redraws them from a whole-number rate.
 */
package com.solterix.spring.beta.biz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solterix.ypfree.R;

public class CvYpRatingStars extends LinearLayout {
    public ImageView[] stars = new ImageView[5];

    public CvYpRatingStars(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initStars();
    }

    public final void initStars() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_rating_stars, this, true);
        stars[0] = findViewById(R.id.star_1);
        stars[1] = findViewById(R.id.star_2);
        stars[2] = findViewById(R.id.star_3);
        stars[3] = findViewById(R.id.star_4);
        stars[4] = findViewById(R.id.star_5);
    }

    public void setRate(int rate) {
        // The clamp keeps the rate within 0..5 before the loop. A star at index i is full when i
        // <= rate - 1, so rate 2 fills indices 0 and 1, and any negative rate leaves all five
        // empty.
        rate = Math.min(rate, stars.length);
        rate = Math.max(rate, 0);
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i <= rate - 1 ? R.drawable.ic_v2_star : R.drawable.ic_v2_star_empty);
        }
    }
}
