/*
 * Shows a game's result screen. onCreate styles the title and point text and loads the images,
 * then creates a GameResultPresenter that gets this activity as its listener. Each onResume passes
 * the intent's id and win_point extras to the presenter. The presenter's onItemAdded callback
 * shows a point total and onItemRemoved opens a result dialog. A tap on the tap image asks the
 * presenter to dismiss, and the dialog's try-others button finishes the activity.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.util.ViewUtils;

import unnamed.EarnMoreEvents;
import unnamed.FontManager;
import unnamed.GameResultDialog;
import unnamed.GameResultPresenter;
import unnamed.ImageLoader5;
import unnamed.Logger6;
import com.google.common.base.Preconditions;

public class GameActivity extends Activity implements EarnMoreEvents.ListEventListener{
    private static final String LOG_TAG = Logger6.tagFor(GameActivity.class);

    private TextView titleLine1;
    private TextView titleLine2;
    private TextView pointText;

    private ImageView backgroundImage;
    private ImageView pointImage;
    private ImageView tapImage;

    /**
     * Created in onItemRemoved and dismissed in onDestroy; stays null until the first result
     * dialog is built.
     */
    private GameResultDialog pointDialog;

    private EarnMoreEvents.OnSelectionListener presenter;

    @Override
    public final void setPresenter(Object presenter) {
        // Casts to OnSelectionListener, so a wrong type throws ClassCastException and null fails
        // checkNotNull.
        Preconditions.checkNotNull((EarnMoreEvents.OnSelectionListener) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        setContentView(R.layout.activity_game);

        titleLine1 = (TextView) findViewById(R.id.txt_title_line_1);
        titleLine2 = (TextView) findViewById(R.id.txt_title_line_2);
        pointText = (TextView) findViewById(R.id.txt_point);
        backgroundImage = (ImageView) findViewById(R.id.img_bg);
        pointImage = (ImageView) findViewById(R.id.img_point);
        tapImage = (ImageView) findViewById(R.id.img_tap);

        titleLine1.setTypeface(FontManager.getPrimaryTypeface());
        titleLine2.setTypeface(FontManager.getPrimaryTypeface());
        pointText.setTypeface(FontManager.getPrimaryTypeface());


        // Decoding the full tap drawable can run out of memory; the fallback loads btn_tap_n
        // scaled to 282x282 through ImageLoader5 instead.
        try {
            Drawable tapDrawable = getResources().getDrawable(R.drawable.btn_tap);
            tapImage.setImageDrawable(tapDrawable);
        } catch (OutOfMemoryError oom) {
            ImageLoader5.loadResourceScaled(this, R.drawable.btn_tap_n, tapImage, 282, 282);
        }
        ImageLoader5.loadResourceCropped(this, R.drawable.img_newhope_bg, backgroundImage);
        ImageLoader5.loadResourceScaled(this, R.drawable.img_point33_gold, pointImage, 33, 33);
        // Built last, after every view is found and styled.
        presenter = new GameResultPresenter(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattached on each resume.
        tapImage.setOnClickListener(view -> {
            onTapButton(view);
        });

        Intent intent = getIntent();
        // Both extras fall back to 0 when the intent lacks them.
        int id = intent.getIntExtra("id", 0);
        int winPoint = intent.getIntExtra("win_point", 0);

        // Runs on every resume, so coming back to this screen calls onSelect again with the same
        // extras.
        presenter.onSelect(id, winPoint);

    }

    private void onTapButton(View view) {
        presenter.onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (pointDialog != null) {
            pointDialog.dismiss();
        }
    }

    // EarnMoreEvents.ListEventListener
    @Override public final void onItemAdded(int point) {
        // The grouping flag inserts the default locale's thousands separator, e.g. 12345 becomes
        // "12,345" with comma grouping.
        pointText.setText(String.format("%,d", point));
    }


    // EarnMoreEvents.ListEventListener
    @Override public final void onItemRemoved(final int addedPoint) {
        try {
            pointDialog = new GameResultDialog(this);
            pointDialog.setEarnedPoints(addedPoint);
            // Back and outside taps cannot close it, so the try-others button is the way out.
            pointDialog.setCancelable(false);
            pointDialog.setTryOthersListener(view -> { this.onPointsDialogDismissed(view); });

            // Showing a dialog on a finishing activity can fail, so it is skipped then.
            if (pointDialog != null && !this.isFinishing()) {
                pointDialog.show();
            }
        } catch (Exception ignore) {
            // Any failure while building or showing the dialog is logged verbosely and dropped.
            Logger6.logVerbose("error=%s", ignore.getMessage());
        }
    }

    private void onPointsDialogDismissed(View view) {
        this.finish();
    }
}
