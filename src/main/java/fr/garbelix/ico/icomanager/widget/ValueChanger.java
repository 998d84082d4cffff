/*
 * Vertical panel holding a header with factory reset, reset and save buttons, followed by two
 * ValueSelectorView rows driven by a Slider. initialize configures the selectors and then calls
 * bindControls. bindControls takes a copy of the slider as the saved baseline, refreshes the
 * button states on every slider change by comparing the slider with that copy, and makes reset
 * copy the baseline back into the slider. For users who are not in demo mode, save sends the pool
 * configuration through the pool service. On success it reconfigures the slider, copies the result
 * into the baseline and passes the new configuration to the consumer; on error it restores the
 * slider from the baseline. Demo users get an alert instead. Dialogs shown through disposables are
 * dismissed when the view leaves the window.
 */
package fr.garbelix.ico.icomanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.iwc.icare.R;

import app.slider.Slider;
import app.navigation.DialogManager;
import app.rx.RxTransformers;
import app.rx.SubscriptionHolder;
import app.pool.units.UnitType;
import app.state.UserPoolState;
import app.slider.view.ValueSelectorView;
import app.data.AppServices;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.Role;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;

import java.util.ArrayList;

public class ValueChanger<U extends Enum<U> & UnitType<U>> extends LinearLayout {

    public View factoryResetButton;
    public View resetButton;
    public View saveButton;
    public ArrayList<ValueSelectorView<U>> selectors = new ArrayList<>();
    public DialogManager disposables = new DialogManager();

    public ValueChanger(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueChanger(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ValueChanger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public final void bindControls(
            SubscriptionHolder subscriptionHolder,
            UserPoolState userPoolState,
            Slider<U> slider,
            Consumer<Configuration> consumer
    ) {
        factoryResetButton.setOnClickListener(v -> {
            slider.refreshViews();
        });

        // The baseline is taken before the change listener is added, so it reflects the slider as
        // it was when bound.
        Slider<U> sliderCopy = slider.copy();

        slider.addChangeListener(
                () -> refresh(sliderCopy, slider)
        );

        // Reset and save share the baseline captured above; success is the only place it is
        // replaced.
        resetButton.setOnClickListener(v -> slider.copyFrom(sliderCopy));

        if (Role.notDemo(userPoolState.getUser())) {
            saveButton.setOnClickListener(createSaveListener(userPoolState, slider, sliderCopy, subscriptionHolder, consumer));
        } else {
            saveButton.setOnClickListener(this::showDemoAlert);
        }

        // Sets the initial button states before any change has happened.
        updateButtons(sliderCopy, slider);
    }

    public final void initViews() {
        setOrientation(VERTICAL);
        LinearLayout.inflate(getContext(), R.layout.widget_value_changer_header, this);
        factoryResetButton = findViewById(R.id.factoryReset);
        resetButton = findViewById(R.id.reset);
        saveButton = findViewById(R.id.save);
        LinearLayout selectorContainer = findViewById(R.id.selectorContainer);

        for (int i = 0; i < 2; i++) {
            // Each selector receives its index, 0 or 1.
            ValueSelectorView<U> selector = new ValueSelectorView<>(getContext(), i);
            selectors.add(selector);
            selectorContainer.addView(
                    selector
            );
        }
    }

    private void showDemoAlert(View v) {
        disposables.showDialog(Role.demoAlert(), getContext());
    }

    public final void updateButtons(Slider<U> original, Slider<U> current) {
        // Factory reset is enabled only while the current slider is not valid.
        factoryResetButton.setEnabled(!current.isValid());
        // Reset and save use the same flag, so both are enabled only when the slider differs from
        // the baseline.
        boolean hasDifferenceWithCopy = !current.isCompatible(original);
        resetButton.setEnabled(hasDifferenceWithCopy);
        saveButton.setEnabled(hasDifferenceWithCopy);
    }

    private void onSaveSuccess(Slider<U> slider, Pool pool, Slider<U> sliderCopy, Consumer<Configuration> consumer, Configuration newConfiguration) {
        // Order: configure the slider from the server response, copy that into the baseline so the
        // two match, notify the consumer, and then refresh the buttons. That refresh passes the
        // slider as both arguments, so it compares the slider with itself rather than with the
        // baseline.
        slider.configure(pool, newConfiguration);
        sliderCopy.copyFrom(slider);
        consumer.accept(newConfiguration);
        updateButtons(slider, slider);
    }

    private void onSaveError(Slider<U> slider, Slider<U> sliderCopy, Throwable error) {
        // Puts the baseline values back into the slider after a failed save.
        slider.copyFrom(sliderCopy);
        updateButtons(slider, slider);
    }

    private void refresh(Slider<U> original, Slider<U> current) {
        updateButtons(original, current);
    }

    public final View.OnClickListener createSaveListener(
            UserPoolState userPoolState,
            Slider<U> slider,
            Slider<U> sliderCopy,
            SubscriptionHolder subscriptionHolder,
            Consumer<Configuration> consumer
    ) {
        // onSaveClicked takes subscriptionHolder before sliderCopy, the reverse of this method's
        // parameter order, so the lambda reorders them.
        return v -> onSaveClicked(userPoolState, slider, subscriptionHolder, sliderCopy, consumer, v);
    }

    private void onSaveClicked(
            UserPoolState userPoolState,
            Slider<U> slider,
            SubscriptionHolder subscriptionHolder,
            Slider<U> sliderCopy,
            Consumer<Configuration> consumer,
            View view
    ) {
        Pool pool = userPoolState.getPool();
        U type = slider.getType();
        // applyBounds is given the pool's configuration and the edited model before the pool is
        // sent. The error branch below calls it again with the baseline's model.
        type.applyBounds(
                pool.getConfiguration(),
                slider.getModel()
        );
        // The subscription is kept in subscriptionHolder, and both results are handled on the main
        // thread.
        subscriptionHolder.subscribe(
                AppServices.getPoolService().updateConfiguration(pool)
                        .compose(RxTransformers.observeOnMainSingle())
                        .compose(RxTransformers.withLoadingErrors(getContext(), false, true))
                        .subscribe(
                                (configuration) -> {
                                    onSaveSuccess(slider, pool, sliderCopy, consumer, configuration);
                                },
                                (error) -> {
                                    type.applyBounds(pool.getConfiguration(), sliderCopy.getModel());
                                    onSaveError(slider, sliderCopy, error);
                                }
                        )
        );
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses any demo alert still showing so that it does not outlive the view.
        disposables.dismissAll();
    }

    public void initialize(
            SubscriptionHolder subscriptionHolder,
            UserPoolState userPoolState,
            Slider<U> slider,
            Consumer<Configuration> consumer
    ) {
        // Selector descriptions are set before the controls are bound.
        for (ValueSelectorView<U> selector : selectors) {
            selector.setBunchValueDescription(slider);
        }
        bindControls(subscriptionHolder, userPoolState, slider, consumer);
    }
}
