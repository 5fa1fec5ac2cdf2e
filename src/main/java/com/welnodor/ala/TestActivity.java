/*
 * Runs a timed multiple-choice quiz for one category loaded from DataBaseHelper, showing each
 * Test's question, image, optional audio and up to four choice buttons. onCreate loads the
 * category and its tests, starts a MyCounter countdown and shows the first question. onClick
 * judges each press, then either advances through nextQuestion or ends the run. A wrong answer, a
 * timeout, ten correct answers (or all of a shorter category) or any exit saves currentQuestion
 * as the category score before leaving. Questions with a second answer need both correct buttons
 * pressed, tracked through firstAnswerClicked.
 */
package com.welnodor.ala;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welnodor.ala.db.DataBaseHelper;
import com.welnodor.ala.models.Category;
import com.welnodor.ala.models.Post;
import com.welnodor.ala.models.Test;
import com.welnodor.ala.utils.ForAll;
import com.welnodor.ala.utils.Setting_preference;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Single click handler for the replay, back and four choice buttons; choice buttons are recognised
 * by elimination, so any other view given this listener must be a Button with a tag.
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    private int colorPrimary;
    private int color;
    private int darkColor;
    private List<Test> testList;
    private Category category;
    private DataBaseHelper dataBaseHelper;
    /**
     * Index of the shown test and also the number of correct answers so far, because it is only
     * incremented on a correct answer; its value is what gets saved as the category score.
     */
    private int currentQuestion;
    private int totalQuestions;
    private Test test;
    private TextView tvQuestion, tvResponse, tvTitleQuestion, tvTitleResponse;
    private Button bChoise1, bChoise2, bChoise3, bChoise4;
    private Button bReplay, bBack;
    private LinearLayout llBack;
    private CardView cvQuestion;
    /**
     * Seconds allowed per question; both the countdown length and the progress bar maximum are
     * derived from it.
     */
    private int savedtimer;
    /**
     * Player for the current question's own audio, released and replaced on every getQuestion and
     * in stopPlayer; short effect sounds use separate local players.
     */
    private MediaPlayer mediaPlayer;
    private Setting_preference pref;
    /**
     * Category picture shown in place of a question image when the test has none.
     */
    private Bitmap bmpCategory;
    private boolean prefSound;
    private boolean prefLargeText;    // style to made text larger
    private RatingBar rbTest;
    private MyCounter timer = null; // countdown for the current question
    private ProgressBar pbTimer;    // timer display
    private Toolbar toolbar;
    private ImageView ivQuestion, ivPlay;
    private Animation animationBravo;
    /**
     * Set after the first correct press on a question with two answers, so the next correct press
     * completes the question instead of marking a single button.
     */
    private boolean firstAnswerClicked = false;
    private AdView adView;

    // customized class for timer progress bar and sound of ticks
    public class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining milliseconds to whole seconds; with 58950 ms left, 58950 /
            // 1000 gives 58, and the % 3600 % 60 steps leave 58 unchanged because the count never
            // exceeds 59.
            int timerSeconds = (int) millisUntilFinished / 1000 % 3600 % 60;
            // Progress is set in whole-second steps against a maximum of savedtimer * 1000, so 58
            // seconds left fills 58000 of 59000.
            pbTimer.setProgress(timerSeconds * 1000);
            // The alert tint starts once 20% or less of the time remains; with savedtimer 59 the
            // limit is 11.8, so from 11 seconds down.
            if (timerSeconds <= savedtimer * 0.2) {
                pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testAlertProgressBarTint), PorterDuff.Mode.SRC_IN);
            } else {
                pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(TestActivity.this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);
            }
            if (prefSound) {
                // A fresh player per tick lets ticks overlap without touching the question's
                // mediaPlayer; the completion listener releases each one.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    AssetFileDescriptor afd;
                    if (timerSeconds <= savedtimer * 0.2) {
                        afd = getApplicationContext().getAssets().openFd("sound/tick.mp3");
                    } else {
                        afd = getApplicationContext().getAssets().openFd("sound/tick.mp3");
                    }
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(TestActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }

        }

        @Override
        public void onFinish() {
            playsound(2);
            backToCategory(category);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);

        Typeface textTypeface = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");
        Typeface titleTypeface = Typeface.createFromAsset(getAssets(), "fonts/ZahraBold.otf");

        //get IDs
        cvQuestion = (CardView) findViewById(R.id.cv_question);
        animationBravo = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bravo);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bReplay = (Button) findViewById(R.id.b_replay);
        bBack = (Button) findViewById(R.id.b_back);
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        bChoise1 = (Button) findViewById(R.id.b_choise1);
        bChoise2 = (Button) findViewById(R.id.b_choise2);
        bChoise3 = (Button) findViewById(R.id.b_choise3);
        bChoise4 = (Button) findViewById(R.id.b_choise4);
        pbTimer = (ProgressBar) findViewById(R.id.pb_timer);
        tvQuestion = (TextView) findViewById(R.id.tv_question);
        tvResponse = (TextView) findViewById(R.id.tv_response);
        tvTitleQuestion = (TextView) findViewById(R.id.tv_title_question);
        tvTitleResponse = (TextView) findViewById(R.id.tv_title_response);
        rbTest = (RatingBar) findViewById(R.id.rb_test);
        ivPlay = (ImageView) findViewById(R.id.iv_play);

        rbTest.setNumStars(10);
        rbTest.setMax(10);


        ivQuestion = (ImageView) findViewById(R.id.iv_question);

        // set fonts
        tvTitleQuestion.setTypeface(titleTypeface);
        tvTitleResponse.setTypeface(titleTypeface);
        tvQuestion.setTypeface(textTypeface);
        tvResponse.setTypeface(textTypeface);
        bChoise1.setTypeface(textTypeface);
        bChoise2.setTypeface(textTypeface);
        bChoise3.setTypeface(textTypeface);
        bChoise4.setTypeface(textTypeface);
        bReplay.setTypeface(titleTypeface);
        bBack.setTypeface(titleTypeface);

        //get preferences
        pref = new Setting_preference(this);
        prefLargeText = pref.isLargeText();
        prefSound = pref.getsound();

        //get questions
        dataBaseHelper = new DataBaseHelper(this);
        // The category id comes from the launching intent, with 0 when the extra is absent.
        category = dataBaseHelper.getCategoryById(getIntent().getIntExtra(Category.ID, 0));
        testList = dataBaseHelper.getTestsByCategory(category.getId());
        totalQuestions = testList.size();
        // Starts at the first test; this value doubles as the running score.
        currentQuestion = 0;

        //time in seconds to answer each question
        savedtimer = 59;
        //set timer
        pbTimer.setMax(savedtimer * 1000);
        // A 59000 ms countdown with one tick per second, started before the first question is
        // drawn.
        timer = new MyCounter(savedtimer * 1000, 1000);
        timer.start();

        // Large text gives 18 for the question and explanation, otherwise 16; the same sizes are
        // used by the format menu toggle.
        if (prefLargeText) {
            tvQuestion.setTextSize(18);
            tvResponse.setTextSize(18);
        } else {
            tvQuestion.setTextSize(16);
            tvResponse.setTextSize(16);
        }

        // A category image means its bitmap becomes the fallback question picture and the toolbar,
        // status bar, title and rating bar are tinted from colorPrimary and its darker variant.
        if (category.getImage() != null && !category.getImage().equals("")) {
            InputStream inputStream = null;
            try {
                inputStream = getAssets().open("category_images/" + category.getImage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmpCategory = BitmapFactory.decodeStream(inputStream);
            color = colorPrimary;
            darkColor = ForAll.darkColor(color);
            toolbar.setBackgroundColor(color);
            // Status bar colour can only be set from API 21 on, so older devices keep the theme
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                getWindow().setStatusBarColor(darkColor);
            toolbar.setTitleTextColor(darkColor);
            rbTest.getProgressDrawable().setColorFilter(darkColor, PorterDuff.Mode.SRC_IN);
        } else {
            rbTest.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);
        }

        //set the color of the progress bar
        pbTimer.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.testProgressBarTint), PorterDuff.Mode.SRC_IN);

        // An empty category shows no question, but the countdown is already running and still ends
        // the run when it expires.
        if (totalQuestions > 0) {
            getQuestion(currentQuestion);
        }

        bReplay.setOnClickListener(this);
        bBack.setOnClickListener(this);
        toolbar.setTitle("" + category.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Toolbar back arrow ends the run through the same path as the system back button, so the
        // score is saved either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToCategory(category);
            }
        });

        //Facebook
        final RelativeLayout mAdViewLayout = findViewById(R.id.adViewContainer);
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_320_50);
        // Add the ad view to your activity layout
        mAdViewLayout.addView(adView);
        // Request an ad
        adView.loadAd();


    }

    /**
     * Called as soon as a question is decided: cancelling the countdown first stops a timeout from
     * ending the run after an answer, and removing all choice listeners blocks further presses.
     */
    private void disableClick() {
        timer.cancel();
        bChoise1.setBackgroundResource(R.drawable.button_disabled);
        bChoise2.setBackgroundResource(R.drawable.button_disabled);
        bChoise3.setBackgroundResource(R.drawable.button_disabled);
        bChoise4.setBackgroundResource(R.drawable.button_disabled);
        bChoise1.setOnClickListener(null);
        bChoise2.setOnClickListener(null);
        bChoise3.setOnClickListener(null);
        bChoise4.setOnClickListener(null);
    }

    /**
     * Highlights the button matching the stored answer, which holds "1" to "4"; any other value
     * highlights nothing.
     */
    private void answerTrue() {
        switch (test.getAnswer()) {
            case "1":
                bChoise1.setBackgroundResource(R.drawable.button_true);
                break;
            case "2":
                bChoise2.setBackgroundResource(R.drawable.button_true);
                break;
            case "3":
                bChoise3.setBackgroundResource(R.drawable.button_true);
                break;
            case "4":
                bChoise4.setBackgroundResource(R.drawable.button_true);
                break;
            default:
                break;
        }
    }

    /**
     * Same highlighting for the second answer of a two-answer question.
     */
    private void answer2True() {
        switch (test.getAnswer2()) {
            case "1":
                bChoise1.setBackgroundResource(R.drawable.button_true);
                break;
            case "2":
                bChoise2.setBackgroundResource(R.drawable.button_true);
                break;
            case "3":
                bChoise3.setBackgroundResource(R.drawable.button_true);
                break;
            case "4":
                bChoise4.setBackgroundResource(R.drawable.button_true);
                break;
            default:
                break;
        }
    }

    /**
     * Replay and back save the score through goToTest or backToCategory; any other click is a
     * choice whose tag is compared with the stored answers, so the tags must use the same "1" to
     * "4" values.
     */
    @Override
    public void onClick(View v) {
        if (v == bReplay) {
            timer.cancel();
            goToTest(category);
        } else if (v == bBack) {
            timer.cancel();
            backToCategory(category);
        } else {
            String choise = ((Button) v).getTag().toString();
            // A question with no second answer is decided by one press.
            if (test.getAnswer2() == null || test.getAnswer2().equals("")) {
                disableClick();
                // Wrong answer: the pressed button turns red, the explanation and replay/back row
                // appear, and answerTrue after the branch still shows the correct button.
                if (!test.getAnswer().equals(choise)) {
                    ((Button) v).setBackgroundResource(R.drawable.button_false);
                    playsound(2);
                    tvResponse.setVisibility(View.VISIBLE);
                    tvTitleResponse.setVisibility(View.VISIBLE);
                    llBack.setVisibility(View.VISIBLE);
                } else {
                    // Correct answer raises the score and the rating by one; for example, the
                    // third correct answer sets currentQuestion and the rating to 3.
                    currentQuestion++;
                    rbTest.setRating(currentQuestion);
                    playsound(1);
                    // Ten correct answers finish the run; before that the next test is shown after
                    // 100 ms.
                    if (currentQuestion < 10) {
                        nextQuestion(100);
                    } else {
                        // On the tenth correct answer the card flashes in the category colour with
                        // applause, and the run ends only when the animation finishes.
                        playsound(5);
                        cvQuestion.setBackgroundColor(color);
                        cvQuestion.startAnimation(animationBravo);

                        cvQuestion.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                cvQuestion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.testBackground));
                                backToCategory(category);
                            }
                        });

                    }
                }
                // Runs on both outcomes so the correct button is always highlighted after a
                // decided single-answer question.
                answerTrue();
            } else {
                // Two-answer question: either stored answer counts as correct, and both must be
                // pressed to advance.
                if (test.getAnswer().equals(choise) || test.getAnswer2().equals(choise)) {
                    // Second correct press: the question is complete and scored exactly as a
                    // single-answer question.
                    if (firstAnswerClicked) {
                        disableClick();
                        firstAnswerClicked = false;
                        currentQuestion++;
                        rbTest.setRating(currentQuestion);
                        playsound(1);
                        if (currentQuestion < 10) {
                            nextQuestion(100);
                        } else {
                            answerTrue();
                            answer2True();
                            playsound(5);
                            cvQuestion.setBackgroundColor(color);
                            cvQuestion.startAnimation(animationBravo);

                            cvQuestion.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    cvQuestion.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.testBackground));
                                    backToCategory(category);
                                }
                            });


                        }
                    } else {
                        // First correct press: only this button is disabled, so pressing it again
                        // cannot count as the second answer; the timer keeps running.
                        playsound(1);
                        ((Button) v).setOnClickListener(null);
                        firstAnswerClicked = true;
                    }
                    ((Button) v).setBackgroundResource(R.drawable.button_true);
                } else {
                    // Any wrong press, even after one correct press, ends the question and reveals
                    // both correct buttons.
                    disableClick();
                    ((Button) v).setBackgroundResource(R.drawable.button_false);
                    playsound(2);
                    tvResponse.setVisibility(View.VISIBLE);
                    tvTitleResponse.setVisibility(View.VISIBLE);
                    llBack.setVisibility(View.VISIBLE);
                    answerTrue();
                    answer2True();
                }
            }
        }
    }

    /**
     * Leaving with the home key holds the countdown, so no timeout ends the run in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }

    /**
     * On return, a question still open gets its countdown back with the whole seconds it had left.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (llBack.getVisibility() != View.VISIBLE) {
            timer = new MyCounter(pbTimer.getProgress(), 1000);
            timer.start();
        }
    }

    /**
     * Back always goes through backToCategory so the score is saved and players are stopped.
     */
    @Override
    public void onBackPressed() {
        backToCategory(category);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_test, menu);
        MenuItem action = menu.findItem(R.id.action_sound);
        // The sound icon reflects the stored preference when the menu is built.
        if (!prefSound) {
            action.setIcon(R.drawable.ic_volume_off_24dp);
        } else {
            action.setIcon(R.drawable.ic_volume_up_24dp);
        }
        menu.findItem(R.id.action_fast_info).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.action_home:
                stopPlayer();
                ForAll.goToCategories(this, null);
                break;
            case R.id.action_sound:
                // Sound toggle flips the in-memory flag read by every later tick and effect, and
                // persists it.
                if (!prefSound) {
                    prefSound = true;
                    item.setIcon(R.drawable.ic_volume_up_24dp);
                } else {
                    prefSound = false;
                    item.setIcon(R.drawable.ic_volume_off_24dp);
                }
                pref.updatesound(prefSound);
                break;
            // Text size toggle mirrors onCreate: 18 for large, 16 otherwise, saved to preferences.
            case R.id.action_format:
                if (prefLargeText) {
                    pref.updateLargeText(false);
                    prefLargeText = false;
                    tvQuestion.setTextSize(16);
                    tvResponse.setTextSize(16);
                } else {
                    pref.updateLargeText(true);
                    prefLargeText = true;
                    tvQuestion.setTextSize(18);
                    tvResponse.setTextSize(18);
                }
                break;
            case R.id.action_help:
                stopPlayer();
                ForAll.goToHelp(this);
                break;
            case R.id.action_fast_info:
                stopPlayer();
                ForAll.goToOther(this);
                break;
            case R.id.action_about:
                stopPlayer();
                ForAll.goToAbout(this);
                break;
            case R.id.action_favorites:
                stopPlayer();
                ForAll.goToSearch(this, Post.TYPE_FAVORITE);
                break;
        }
        // Each navigation item stops the timer and audio before leaving, so no timeout ends the
        // run in the background.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the screen for testList[position]: each non-empty choice gets its text and this
     * listener, while an empty choice shows "-" and is disabled, so a missing option can never be
     * pressed.
     */
    private void getQuestion(int position) {
        test = testList.get(position);
        if (test.getChoise1() != null && !test.getChoise1().equals("")) {
            bChoise1.setOnClickListener(this);
            bChoise1.setText(test.getChoise1());
            bChoise1.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise1.setOnClickListener(null);
            bChoise1.setText("-");
            bChoise1.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise2() != null && !test.getChoise2().equals("")) {
            bChoise2.setOnClickListener(this);
            bChoise2.setText(test.getChoise2());
            bChoise2.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise2.setOnClickListener(null);
            bChoise2.setText("-");
            bChoise2.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise3() != null && !test.getChoise3().equals("")) {
            bChoise3.setOnClickListener(this);
            bChoise3.setText(test.getChoise3());
            bChoise3.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise3.setOnClickListener(null);
            bChoise3.setText("-");
            bChoise3.setBackgroundResource(R.drawable.button_disabled);
        }
        if (test.getChoise4() != null && !test.getChoise4().equals("")) {
            bChoise4.setOnClickListener(this);
            bChoise4.setText(test.getChoise4());
            bChoise4.setBackgroundResource(R.drawable.button_standard);
        } else {
            bChoise4.setOnClickListener(null);
            bChoise4.setText("-");
            bChoise4.setBackgroundResource(R.drawable.button_disabled);
        }
        tvQuestion.setText(test.getQuestion());
        tvResponse.setText(test.getHelp());
        // The shown question number is one-based, so index 0 appears as 1.
        tvTitleQuestion.setText(getString(R.string.question_number) + " " + (currentQuestion + 1) + ":");

        // Uses the test's own image from assets when set, otherwise the category bitmap.
        if (test.getImage() != null && !test.getImage().equals("")) {
            InputStream inputStream = null;
            try {
                inputStream = getAssets().open("test_images/" + test.getImage());
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bmp = BitmapFactory.decodeStream(inputStream);
            ivQuestion.setImageBitmap(bmp);
        } else {
            ivQuestion.setImageBitmap(bmpCategory);
        }

        // The previous question's audio is stopped and released before a new player may be
        // created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // A test with audio shows the play icon and starts its clip at once.
        if (test.getAudio() != null && !test.getAudio().equals("")) {
            ivPlay.setVisibility(View.VISIBLE);
            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = getAssets().openFd("test_audio/" + test.getAudio());
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            mediaPlayer.start();
        } else {
            ivPlay.setVisibility(View.GONE);
            if (prefSound && currentQuestion + 1 <= 0) {
                mediaPlayer = new MediaPlayer();
                try {
                    AssetFileDescriptor afd = getAssets().openFd("sound/" + (currentQuestion + 1) + ".mp3");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                mediaPlayer.start();
            }
        }
    }

    /**
     * Shows the next test after duration milliseconds and starts a new full-length countdown,
     * because disableClick cancelled the old one; reaching ten, or the end of a shorter list, ends
     * the run instead.
     */
    private void nextQuestion(int duration) {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (currentQuestion < 10 && currentQuestion < totalQuestions) {
                    getQuestion(currentQuestion);
                    timer = new MyCounter(savedtimer * 1000, 1000);
                    timer.start();
                } else {
                    backToCategory(category);
                }
            }
        };
        handler.postDelayed(r, duration);
    }

    /**
     * Cancels the countdown and frees the question audio; every path that leaves the screen calls
     * it.
     */
    private void stopPlayer() {
        timer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Saves the current score, then restarts the test for the same category.
     */
    private void goToTest(Category category) {
        category.setScore(currentQuestion);
        dataBaseHelper.addScore(category);
        stopPlayer();
        ForAll.goToTest(this, category);
    }

    /**
     * Saves the correct-answer count as the category score and stops playback; a directgame value
     * of 1 returns to the category list, anything else to that category's posts.
     */
    private void backToCategory(Category category) {
        category.setScore(currentQuestion);
        dataBaseHelper.addScore(category);
        stopPlayer();
        if (category.getDirectgame() == 1) {
            ForAll.goToCategories(this, null);
        } else {
            ForAll.goToPostsByCategory(this, category, -1);
        }
    }

    /**
     * Plays an effect by code: 1 correct, 2 incorrect, 3 bonus, 4 alarm, 5 applause, only when
     * sound is enabled; each call uses its own player released on completion.
     */
    public void playsound(int music) {
        if (prefSound) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            String sound = "";
            switch (music) {
                case 1:
                    sound = "correct.mp3";
                    break;
                case 2:
                    sound = "incorrect.mp3";
                    break;
                case 3:
                    sound = "bonus.mp3";
                    break;
                case 4:
                    sound = "alarm.mp3";
                    break;
                case 5:
                    sound = "applause.mp3";
                    break;
            }
            try {
                AssetFileDescriptor afd = getAssets().openFd("sound/" + sound);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        }
    }
}
