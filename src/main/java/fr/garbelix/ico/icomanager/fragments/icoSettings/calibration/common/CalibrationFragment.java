/*
 * Runs a multi-step sensor calibration screen that reads measures from the ICO device over
 * Bluetooth LE. Each calibration step that a subclass supplies is shown as two screen steps: an
 * even one that presents the solution to use, and an odd one that reads a measure, so screen step
 * n maps to steps.get(n / 2). Entering an odd step starts a shared reading, a six-second message
 * ticker and a looping animation. The reading is then range-checked and either passed to
 * onCalibrationSuccess or rejected through abortCalibration and a retry dialog. Results build up
 * in calibrationValues, which step 0 clears and which is sent to the device service on save, or
 * copied with false on abort.
 */
package fr.garbelix.ico.icomanager.fragments.icoSettings.calibration.common;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.Navigation;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.iwc.icare.R;
import com.polidea.rxandroidble2.exceptions.BleDisconnectedException;

import app.config.AppConfig;
import app.data.AppServices;
import app.firmware.ota.IcoCommands;
import app.rx.RxTransformers;
import app.ui.PoolConnectionHelper;
import app.util.ContextKt;

import sensor.SensorType;

import com.polidea.rxandroidble2.RxBleConnection;

import fr.garbelix.ico.icomanager.fragments.BleChildBaseFragment;
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage;
import fr.garbelix.ico.icomanager.legacy.apiModel.Device;
import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;
import fr.garbelix.ico.icomanager.models.ico.gateway.Measure;
import fr.garbelix.ico.icomanager.models.ws.ico.CalibrationValues;
import fr.garbelix.ico.icomanager.widget.GeishaBalls;

import io.reactivex.Observable;
import io.reactivex.SingleSource;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Abstract base class. Subclasses supply the step list, the solution named in the title, the
 * measure formatting, and the handling of every reading and of each in-range reading.
 */
public abstract class CalibrationFragment extends BleChildBaseFragment {

    public static final String TAG = CalibrationFragment.class.getSimpleName();
    /**
     * Holds the calibration steps returned by createSteps(), appended in onPoolLoaded. Each entry
     * backs two screen steps, so the screen has 2 * steps.size() of them.
     */
    public final ArrayList<CalibrationStep> steps = new ArrayList<>();
    /**
     * Used both by the start button on step 0 and by the continue button. Either way it opens the
     * start dialog, whose confirmation advances one screen step.
     */
    public final View.OnClickListener nextClickListener = this::onNextClicked;
    public final View.OnClickListener previousClickListener = this::onPreviousClicked;
    //UI
    public GeishaBalls geishaBalls;
    /**
     * Visible on even screen steps; showOperationPart hides it on odd ones.
     */
    public View presentationPart;
    public ImageView sensorImage;
    public TextView presentation;
    /**
     * Visible on odd screen steps, where a measure is read and the animation runs.
     */
    public View operationPart;
    public ImageView icoAnimation;
    public TextView message;
    /**
     * Main-looper handler. The animation end callback posts restarts through it so the calibration
     * animation loops.
     */
    public Handler handler;
    /**
     * Acts as the start button on step 0 and as the previous button on later steps, depending on
     * which set*ButtonVisible call ran last.
     */
    public Button firstButton;
    /**
     * Acts as the continue or save button. setStep hides it on step 0 and on every odd step.
     */
    public Button secondButton;
    /**
     * Created by the first startReading call and reused afterwards. resetReadingUi expects it to
     * exist already.
     */
    public AnimatedVectorDrawableCompat icoAnimationDrawable;

    /**
     * Stays null until initClickListeners runs.
     */
    public View.OnClickListener saveClickListener;
    /**
     * Current screen step: an even value presents steps.get(step / 2) and an odd value reads its
     * measure. Example: with 3 calibration steps the valid values are 0 to 5, and step 3 is the
     * reading for the second calibration step.
     */
    public int step;
    /**
     * The calibration step behind the current screen step. updateStep sets it only for in-range
     * steps.
     */
    public CalibrationStep currentStep;
    /**
     * Collects results for the whole run. It is cleared on step 0, copied with false on abort, and
     * sent as is on save.
     */
    public final CalibrationValues calibrationValues = new CalibrationValues();

    public abstract SensorType getSolution();

    public CalibrationValues getCalibrationValues() {
        return calibrationValues;
    }

    public abstract ArrayList<CalibrationStep> createSteps();

    public abstract void onCalibrationSuccess();

    public abstract void onDataReceived(IcoInnerData data);

    public abstract String formatMeasure(Measure measure);

    /**
     * Once the pool is available, builds the step list, sizes the progress indicator to twice the
     * number of steps and opens the first presentation.
     */
    @Override
    public void onPoolLoaded() {
        super.onPoolLoaded();
        steps.addAll(createSteps());
        geishaBalls.setNbStep(getStepCount());
        setStep(0);
    }

    /**
     * Example: from step 3 (the reading of the second calibration step) it returns to 2, that
     * step's presentation. From step 2 it returns to 0, the previous step's presentation rather
     * than its reading.
     */
    public void goToPreviousStep() {
        int stepToGo;
        if (step % 2 == 0) {//On presentation part
            stepToGo = step - 2;
        }
        else {//On operation part
            stepToGo = step - 1;
        }
        setStep(stepToGo);
    }

    /**
     * Reports the abandoned run to the device service with a copy of calibrationValues built with
     * false as its second argument. Nothing is sent when the pool has no device.
     */
    public void abortCalibration() {
        Device device = getPool().getDevice();
        if (device != null) {
            CalibrationValues calibrationValues = new CalibrationValues(this.calibrationValues, false);
            // The response and any error are ignored; the subscription is only tracked through
            // addDisposable.
            addDisposable(
                    AppServices.getDeviceService().updateCalibration(device, getSolution(), calibrationValues)
                            .subscribe((response, throwable) -> {
                                //do nothing
                            })
            );
        }
    }

    /**
     * The progress indicator and the step field are updated before updateStep checks the range, so
     * they change even for a value that updateStep ignores.
     */
    public final void setStep(int step) {
        geishaBalls.updateStatus(step);
        this.step = step;
        // The continue button is hidden on step 0 and on every odd step. On other even steps this
        // method leaves its visibility unchanged.
        if (step == 0 || step % 2 == 1) {
            setNextButtonVisible(false);
        }
        updateStep(step);
        // Step 0 starts a fresh run: collected values are cleared and the first button becomes the
        // start button. Any other step turns it into the previous button.
        if (step == 0) {
            calibrationValues.clean();
            setStartButtonVisible(true);
        }
        else {
            setPreviousButtonVisible(true);
        }
    }

    /**
     * Ignores steps below 0 or at or beyond getStepCount(), which leaves the current part on
     * screen. Example: with 2 calibration steps, step 4 is ignored, while step 3 maps to
     * steps.get(1) and shows the operation part.
     */
    public final void updateStep(int step) {
        if (step < 0 || step >= getStepCount()) {
            return;
        }
        // Integer division pairs screen steps: 0 and 1 map to index 0, and 2 and 3 map to index 1.
        currentStep = steps.get(step / 2);
        if (step % 2 == 0) {
            showPresentationPart();
        }
        else {
            showOperationPart();
        }
    }

    /**
     * Confirming the start dialog advances one screen step through onStartCalibrationConfirmed.
     */
    private void onNextClicked(View view) {
        showDialog(this::createStartDialog);
    }

    /**
     * Fills the builder in place. The message names the solution from getSolution(), and cancel
     * only closes the dialog.
     */
    private Unit buildStartDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.calibration_sensor_calibration_alerts_title)
               .setMessage(getString(R.string.calibration_sensor_calibration_alerts_startMessage, getString(getSolution().getTitleRes())))
               .setPositiveButton(R.string.calibration_sensor_calibration_startLabel, (dialog, which) -> onStartCalibrationConfirmed(dialog, which))
               .setNegativeButton(R.string.commonInteractions_cancel, (dialog, which) -> { });
        return null;
    }

    /**
     * Two screen steps per calibration step, so 3 steps give 6.
     */
    public final int getStepCount() {
        return 2 * steps.size();
    }

    private void onPreviousClicked(View view) {
        goToPreviousStep();
    }

    /**
     * Restarts the run at step 0 each time the fragment starts again. If the pool is not loaded
     * yet, onPoolLoaded does this instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getView() != null && getPool() != null) {
            setStep(0);
        }
    }

    @Override
    public Object getTitle() {
        return getString(R.string.calibration_sensor_title, getString(getSolution().getTitleRes()));
    }

    @Override
    public View createContent(LayoutInflater inflater, @NonNull LinearLayout container) {
        return inflater.inflate(R.layout.fragment_ico_calibration, container, false);
    }

    /**
     * The four set*ButtonVisible methods share two buttons: the first is start or previous, the
     * second is continue or save. Each time a button is shown, its text, theme colours and
     * listener are all reapplied.
     */
    public void setSaveButtonVisible(boolean visible) {
        if (visible) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(R.string.commonInteractions_save);
            secondButton.setTextColor(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorOnPrimary));
            secondButton.setBackgroundTintList(ColorStateList.valueOf(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorPrimary)));
            // Attaches whatever saveClickListener holds, so initClickListeners must run first or
            // the button gets a null listener.
            secondButton.setOnClickListener(saveClickListener);
        }
        else {
            secondButton.setVisibility(View.GONE);
        }
    }

    public void setPreviousButtonVisible(boolean visible) {
        if (visible) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(R.string.commonInteractions_previous);
            // Surface colours set the previous button apart from the primary-coloured start,
            // continue and save buttons.
            firstButton.setTextColor(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorOnSurface));
            firstButton.setBackgroundTintList(ColorStateList.valueOf(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorSurface)));
            firstButton.setOnClickListener(previousClickListener);
        }
        else {
            firstButton.setVisibility(View.GONE);
        }
    }

    public void setStartButtonVisible(boolean visible) {
        if (visible) {
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(R.string.calibration_sensor_calibration_startLabel);
            firstButton.setTextColor(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorOnPrimary));
            firstButton.setBackgroundTintList(ColorStateList.valueOf(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorPrimary)));
            firstButton.setOnClickListener(nextClickListener);
        }
        else {
            firstButton.setVisibility(View.GONE);
        }
    }

    public void setNextButtonVisible(boolean visible) {
        if (visible) {
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(R.string.commonInteractions_continue);
            secondButton.setTextColor(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorOnPrimary));
            secondButton.setBackgroundTintList(ColorStateList.valueOf(ContextKt.getThemeAttrValue(requireContext(), R.attr.colorPrimary)));
            secondButton.setOnClickListener(nextClickListener);
        }
        else {
            secondButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before setSaveButtonVisible(true) for the save button to open its dialog.
     */
    public void initClickListeners() {
        saveClickListener = this::onSaveClicked;
    }

    /**
     * Saving happens only after the user confirms the save dialog.
     */
    private void onSaveClicked(View view) {
        showDialog(this::createSaveDialog);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //presentation
        this.presentationPart = view.findViewById(R.id.presentationPart);
        this.sensorImage = view.findViewById(R.id.sensorImage);
        this.presentation = view.findViewById(R.id.presentation);
        //operation
        this.operationPart = view.findViewById(R.id.operationPart);
        this.icoAnimation = view.findViewById(R.id.icoAnimation);
        this.message = view.findViewById(R.id.message);
        //geisha balls
        this.geishaBalls = view.findViewById(R.id.geishaBalls);
        //buttons
        this.firstButton = view.findViewById(R.id.firstButton);
        this.secondButton = view.findViewById(R.id.secondButton);
        //handler
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * From a presentation step this moves to its reading. From an odd step it moves to the next
     * calibration step's presentation.
     */
    private void onStartCalibrationConfirmed(DialogInterface dialog, int which) {
        setStep(step + 1);
    }

    /**
     * Shows the presentation part with the sensor icon and a description in which the solution
     * text is highlighted with the solution's header colour as background, white text and bold.
     */
    public final void showPresentationPart() {
        presentationPart.setVisibility(View.VISIBLE);
        operationPart.setVisibility(View.GONE);
        SensorType solution = CalibrationStep.getSolution(currentStep);
        String solutionName = CalibrationStep.getSolutionName(currentStep);
        String solutionLabel = getString(solution.getTitleRes());
        // Thin spaces (U+2009) pad the highlighted text, so the background colour extends slightly
        // past its first and last characters.
        String highlighted = '\u2009' + getString(R.string.calibration_sensor_calibration_solution, solutionName, solutionLabel) + '\u2009';
        sensorImage.setImageResource(solution.getIconRes());
        SpannableString spannable = new SpannableString(getString(R.string.calibration_sensor_calibration_description,
                solutionLabel, getString(R.string.icoName), highlighted));
        // lastIndexOf takes the final occurrence of the highlighted text. The three spans start at
        // that index and cover highlighted.length() characters.
        int index = spannable.toString().lastIndexOf(highlighted);
        spannable.setSpan(new BackgroundColorSpan(getResources().getColor(solution.getHeaderColor())),
                index, index + highlighted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.WHITE), index,
                index + highlighted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), index, index + highlighted.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        presentation.setText(spannable);
        // A scrolling movement method lets long descriptions scroll inside the text view.
        presentation.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Switching to the reading part starts a measure at once, so each entry to an odd step
     * triggers a new reading.
     */
    public final void showOperationPart() {
        presentationPart.setVisibility(View.GONE);
        operationPart.setVisibility(View.VISIBLE);
        startReading();
    }

    /**
     * Ticks at 0 s, 6 s, 12 s and so on, and stops once the reading observable emits. The reading
     * observable is shared so that takeUntil joins the same upstream instead of starting a second
     * measure.
     */
    public final void subscribeToTicks(Observable<IcoInnerData> readingObservable) {
        addDisposable(
                Observable.interval(0, 6, TimeUnit.SECONDS)
                          .takeUntil(readingObservable)
                          .compose(RxTransformers.observeOnMainObservable())
                          .subscribe(this::onReadingTick, AppServices::logError));
    }

    /**
     * Example: tick 0 at 0 s shows the stay-close message, tick 1 at 6 s the performing-reading
     * message, tick 2 at 12 s the wait message, and tick 3 at 18 s wraps back to the first.
     */
    private void onReadingTick(Long tick) {
        // cycles through three messages while the reading is running
        switch (tick.intValue() % 3) {
            case 0:
                Resources resources = message.getResources();
                String messageString = resources.getString(R.string.calibration_sensor_calibration_messages_stayCloseToICO, resources.getString(R.string.icoName));
                message.setText(messageString);
                break;
            case 1:
                messageString = getString(R.string.calibration_sensor_calibration_messages_performingReading,
                        getString(CalibrationStep.getSolution(currentStep).getTitleRes()));
                message.setText(messageString);
                break;
            case 2:
                message.setText(R.string.calibration_sensor_calibration_messages_thisWillTakeMinute);
                break;
        }
    }

    /**
     * Disposes getFuture() first, then requests a measure for each connection emission. Each
     * result or error goes to onReadingSuccess or onReadingError on the main thread, and the
     * message ticker and looping animation are started.
     */
    public final void startReading() {
        getFuture().dispose();
        Observable<IcoInnerData> readingObservable = PoolConnectionHelper.observeConnection()
                                                                         .flatMapSingle(this::createReadingObservable)
                                                                         .share();
        addDisposable(
                readingObservable
                        .compose(RxTransformers.observeOnMainObservable())
                        .subscribe(this::onReadingSuccess, this::onReadingError));
        subscribeToTicks(readingObservable);
        //start animation
        if (icoAnimationDrawable == null) {
            icoAnimationDrawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.anim_ico_calibration);
            icoAnimationDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    handler.post(icoAnimationDrawable::start);
                }
            });
        }
        else {
            // On a later reading, the animation is stopped before start() is called again below.
            icoAnimationDrawable.stop();
        }
        icoAnimation.setImageDrawable(icoAnimationDrawable);
        icoAnimationDrawable.start();
    }

    /**
     * Requests a measure for the current step's solution. If no result arrives within two minutes,
     * the timeout error reaches onReadingError as a generic failure.
     */
    private SingleSource<IcoInnerData> createReadingObservable(RxBleConnection conn) {
        return IcoCommands.getSensorMeasure(conn, CalibrationStep.getSolution(currentStep), getPool().getDevice())
                          .timeout(2, TimeUnit.MINUTES);
    }

    /**
     * A BleDisconnectedException selects the Bluetooth-disconnection wording; any other error,
     * including the two-minute timeout, gets the generic failure message. Both dialogs offer a
     * retry that calls startReading.
     */
    public final void onReadingError(Throwable throwable) {
        resetReadingUi();
        boolean bluetoothError = throwable instanceof BleDisconnectedException;
        showDialog(builder -> createFailureDialog(bluetoothError, throwable, builder));
    }

    /**
     * Only the first measure in the data is used. Internal builds append formatMeasure's text to
     * the message.
     */
    public final void onReadingSuccess(IcoInnerData icoInnerData) {
        resetReadingUi();
        Measure measure = icoInnerData.measure.get(0);
        String messageString = getString(R.string.calibration_sensor_calibration_messages_readingTaken,
                getString(CalibrationStep.getSolution(currentStep).getTitleRes()));
        if (AppConfig.isInternalBuild()) {//Internal build - show measure
            messageString += formatMeasure(measure);
        }
        //Show measure
        message.setText(messageString);
        checkMeasure(measure, icoInnerData);
    }

    /**
     * Clears the message, stops the looping animation and shows the static calibrated icon. Relies
     * on startReading having created icoAnimationDrawable.
     */
    public final void resetReadingUi() {
        message.setText(null);
        icoAnimationDrawable.stop();
        icoAnimation.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ico_calibrated, getContext().getTheme()));
    }

    /**
     * onDataReceived sees every reading, including ones that fail the range check. The bounds are
     * inclusive: for a step with min 650 and max 750, readings of 650 and 750 pass, while 751
     * aborts the run and shows the incorrect-reading dialog.
     */
    public final void checkMeasure(Measure measure, IcoInnerData icoInnerData) {
        onDataReceived(icoInnerData);
        // Compares the orp field for an orp solution and the ph field for any other solution.
        int value = CalibrationStep.getSolution(currentStep) == SensorType.orp ? measure.orp : measure.ph;
        if (value < CalibrationStep.getMinValue(currentStep) || value > CalibrationStep.getMaxValue(currentStep)) {//value not in range
            abortCalibration();
            showDialog(this::createIncorrectReadingDialog);
        }
        else {//valid calibration point
            onCalibrationSuccess();
        }
    }

    private void onCalibrationSaved(Device device, Response<Device> apiResponse) {
        // When isSuccessful() holds, the device's calibrations are replaced with those in the response, the
        // pool is reloaded and the screen returns to the remote control.
        if (apiResponse.isSuccessful()) {
            device.setCalibrations(apiResponse.body().getCalibrations());
            getSharedViewModel().refreshUser();
            //back to control pannel
            Navigation.findNavController(requireView()).popBackStack(R.id.remoteControlFragment, false);
        }
        else if (apiResponse.code() == 406) {//Dead sensor
            // Reached for a 406 response. Any other unsuccessful code returns from this method
            // without a dialog.
            showDialog(this::createDeadSensorDialog);
        }
    }

    /**
     * Sends the given values for getSolution() to the device service, composed through
     * RxTransformers.withFragmentLoadingErrors. The response goes to onCalibrationSaved, and
     * errors that reach subscribe are only logged.
     */
    public final void saveCalibration(CalibrationValues calibrationValues) {
        Device device = getPool().getDevice();
        addDisposable(
                AppServices.getDeviceService().updateCalibration(device, getSolution(), calibrationValues)
                        .compose(RxTransformers.withFragmentLoadingErrors(this, true, true))
                        .subscribe(response -> onCalibrationSaved(device, response), AppServices::logError));
    }

    /**
     * Like the other create*Dialog methods, configures the builder in place and returns null as
     * its Unit result.
     */
    public Unit createFailureDialog(boolean bluetoothError, Throwable throwable, AlertDialog.Builder builder) {
        buildFailureDialog(bluetoothError, throwable, builder);
        return null;
    }

    private void onRetryFailedClicked(DialogInterface dialog, int which) {
        startReading();
    }

    private Unit buildFailureDialog(boolean bluetoothError, Throwable throwable, AlertDialog.Builder builder) {
        String messageString;
        if (bluetoothError) {
            messageString = getContext().getString(R.string.commonInteractions_failures_bluetoothDisconnection_message, getContext().getString(R.string.icoName));
        }
        else {
            messageString = getContext().getString(R.string.commonInteractions_failure);
        }
        // Internal builds append the throwable's message after a newline.
        if (AppConfig.isInternalBuild()) {
            messageString += "\nError : " + throwable.getMessage();
        }
        builder.setTitle(bluetoothError ? R.string.commonInteractions_failures_bluetoothDisconnection_title : R.string.calibration_sensor_calibration_alerts_title)
               .setMessage(messageString)
               .setPositiveButton(R.string.commonInteractions_retry, this::onRetryFailedClicked)
               .setNegativeButton(R.string.commonInteractions_cancel, (dialog, which) -> { });
        return null;
    }

    public Unit createStartDialog(AlertDialog.Builder builder) {
        buildStartDialog(builder);
        return null;
    }

    public Unit createDeadSensorDialog(AlertDialog.Builder builder) {
        buildDeadSensorDialog(builder);
        return null;
    }

    /**
     * The positive button opens the dead-sensor help page; the negative one returns to the remote
     * control screen.
     */
    private Unit buildDeadSensorDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.calibration_sensor_dead_title)
               .setMessage(R.string.calibration_sensor_dead_message)
               .setPositiveButton(R.string.calibration_sensor_dead_goToForm, this::openDeadSensorForm)
               .setNegativeButton(R.string.commonInteractions_close, this::navigateBackToRemoteControl);
        return null;
    }

    /**
     * Only opens the help topic; this handler performs no navigation itself.
     */
    private void openDeadSensorForm(DialogInterface dialog, int which) {
        GarbelixWebPage.openHelpTopic(requireContext(), GarbelixWebPage.Calibration.DeadSensor);
    }

    /**
     * popBackStack with inclusive set to false pops back to the remote control destination and
     * keeps it on the stack.
     */
    private void navigateBackToRemoteControl(DialogInterface dialog, int which) {
        Navigation.findNavController(requireView()).popBackStack(R.id.remoteControlFragment, false);
    }

    public Unit createSaveDialog(AlertDialog.Builder builder) {
        buildSaveSettingsDialog(builder);
        return null;
    }

    /**
     * Confirming sends the current calibrationValues through saveCalibration.
     */
    private Unit buildSaveSettingsDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.calibration_sensor_calibration_alerts_title)
               .setMessage(R.string.calibration_sensor_calibration_alerts_saveSettingsMessage)
               .setPositiveButton(R.string.commonInteractions_save, this::onSaveSettingsConfirmed)
               .setNegativeButton(R.string.commonInteractions_cancel, (dialog, which) -> { });
        return null;
    }

    public Unit createIncorrectReadingDialog(AlertDialog.Builder builder) {
        buildIncorrectReadingDialog(builder);
        return null;
    }

    /**
     * Retry reads again on the same step. Cancel goes from the reading back to its presentation
     * through goToPreviousStep.
     */
    private Unit buildIncorrectReadingDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.calibration_sensor_calibration_alerts_incorrectReadingTitle)
               .setMessage(R.string.calibration_sensor_calibration_alerts_incorrectReadingMessage)
               .setPositiveButton(R.string.commonInteractions_retry, this::onIncorrectReadingRetry)
               .setNegativeButton(R.string.commonInteractions_cancel, this::onIncorrectReadingCancel);
        return null;
    }

    private void onIncorrectReadingRetry(DialogInterface dialog, int which) {
        startReading();
    }

    private void onIncorrectReadingCancel(DialogInterface dialog, int which) {
        goToPreviousStep();
    }

    private void onSaveSettingsConfirmed(DialogInterface dialog, int which) {
        saveCalibration(calibrationValues);
    }

    /**
     * One calibration point: the solution to use, its display name, and the inclusive range that
     * an accepted reading must fall in.
     */
    public static class CalibrationStep {

        public final SensorType solution;
        public final String solutionName;
        /**
         * Lower bound compared with the orp or ph value in checkMeasure; a reading equal to it
         * passes.
         */
        public final int minValue;
        /**
         * Upper bound, also inclusive; a reading equal to it passes.
         */
        public final int maxValue;

        public CalibrationStep(SensorType solution, String solutionName, int minValue, int maxValue) {
            this.solution = solution;
            this.solutionName = solutionName;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /**
         * Static accessors that read the fields of the given step. Callers pass currentStep, so it
         * must be set first, or a NullPointerException is thrown.
         */
        public static SensorType getSolution(CalibrationStep step) {
            return step.solution;
        }

        public static String getSolutionName(CalibrationStep step) {
            return step.solutionName;
        }

        public static int getMinValue(CalibrationStep step) {
            return step.minValue;
        }

        public static int getMaxValue(CalibrationStep step) {
            return step.maxValue;
        }
    }
}
