/*
 * Manages the expandable options panel under a trend chart. The layout is inflated on first show.
 * Its views are bound and filled again whenever onGraphChanged has flagged a refresh: min, max and
 * median values, a value changer and a unit chooser. onGraphChanged, called at the end of
 * ChartController.refresh, subscribes the graph's current slider so its changes reach updateChart.
 * It also wires the options checkbox to showOptionPanel. The panel's open state and the
 * specific-values choice live in the graph's visual information, so they come back when a graph is
 * shown again.
 */
package app.trends;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.iwc.icare.R;

import com.github.mikephil.charting.data.LineDataSet;

import app.pool.units.PoolUnit;
import app.pool.units.UnitType;
import app.region.FragmentUtils;
import app.slider.Slider;
import app.slider.view.WeakDrawableSpan;
import app.state.MainViewModel;

import fr.garbelix.ico.icomanager.legacy.apiModel.Role;
import fr.garbelix.ico.icomanager.legacy.apiModel.pool.Configuration;
import fr.garbelix.ico.icomanager.models.ws.trends.DataSetId;
import fr.garbelix.ico.icomanager.models.ws.trends.Graph;
import fr.garbelix.ico.icomanager.widget.ValueChanger;

public class ChartOptionsController<U extends Enum<U> & UnitType<U>> {
    /**
     * Panel views stay null until bindViews runs after the panel layout is inflated.
     */
    public FrameLayout optionsContainer;
    public CheckedTextView specificValuesToggle;
    public View unitChooser;
    public TextView unitNameView;
    public TextView unitValueView;

    /**
     * True until the panel layout is inflated into the host's option container, which happens once
     * per controller.
     */
    public boolean needsInflate = true;
    /**
     * Set by onGraphChanged and cleared by rebind, so panel views are refilled only after the
     * graph changed.
     */
    public boolean needsRefresh;
    public ValueChanger<U> valueChanger;

    public TrendsGraphViewHolder<U> host;
    public ChartController<U> chartController;

    public ChartOptionsController(TrendsGraphViewHolder<U> host, ChartController<U> chartController) {
        this.host = host;
        this.chartController = chartController;
    }

    private void onOptionsToggled(Slider bunchValueDescription, CompoundButton button, boolean checked) {
        showOptionPanel(bunchValueDescription, checked);
    }

    private void applyFill(Graph graph, int fillAlpha, LineDataSet dataSet) {
        graph.setFillDrawable(host.getOptionContainer().getContext(), dataSet, fillAlpha);
    }

    /**
     * Only registered by updateUnitChooser when the unit is a PoolUnit, so the cast holds. The
     * picker gets NoOpEnumFunction, so its selection result is not handled here.
     */
    private void onUnitChooserClicked(Enum unit, View view) {
        PoolUnit u = (PoolUnit) unit;
        u.showSimplePicker(host.getUser(), FragmentUtils.findFragmentActivity(view.getContext()), u.getTitle(), host.getDataSource(), NoOpEnumFunction.INSTANCE);
    }

    /**
     * Demo users get the demo alert dialog instead of the unit picker.
     */
    private void onDemoUnitClicked(View view) {
        host.getFragment().showDialog(Role.demoAlert());
    }

    private void onValueDescriptionChanged(Slider bunchValueDescription) {
        chartController.updateChart(bunchValueDescription);
    }

    private void onSpecificValuesClicked(View view) {
        // The checked state is flipped here by hand before the chart reads it.
        specificValuesToggle.toggle();
        chartController.setSpecificValuesVisible(specificValuesToggle.isChecked());
    }


    /**
     * Reselects the host's pool in the activity-scoped MainViewModel. It does nothing when no
     * FragmentActivity is found from the value changer's context.
     */
    private void onValueChangerConfig(Configuration self) {
        Context context = valueChanger.getContext();
        FragmentActivity activity = FragmentUtils.findFragmentActivity(context);
        if (activity != null) {
            new ViewModelProvider(activity).get(MainViewModel.class).selectPool(host.getPool());
        }
    }

    /**
     * Returns null as the Kotlin Unit result, for NoOpEnumFunction.
     */
    public static kotlin.Unit emptyUnit(Enum unit) {
        return null;
    }

    /**
     * Appends a space and covers exactly that one character (s - 1 to s) with the icon. Then it
     * appends the formatted value and a tab separator. On an empty builder the space sits at index
     * 0 and the span covers 0 to 1. Bounds are set to the drawable's intrinsic size before it is
     * wrapped.
     */
    public final void appendValue(Context context, SpannableStringBuilder builder, float value, U unit, int id) {
        builder.append(" ");
        Drawable d = ContextCompat.getDrawable(context, id);
        int s = builder.length();
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        builder.setSpan(new WeakDrawableSpan(d), s - 1, s, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(unit.formatValue(value));
        builder.append("\t");
    }

    /**
     * Builds "min max average" with icons, using the median for the average icon. With no valid
     * entries the result is empty, and updateSpecificValues then hides the container.
     */
    public final SpannableStringBuilder buildSpecificValuesText() {
        Context context = specificValuesToggle.getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Graph<U> graph = host.getGraph();
        if (graph.nbValidEntries() > 0) {
            appendValue(context, builder, graph.getMinValue(), graph.getPrintUnit(), R.drawable.ic_graph_arrow_min);
            appendValue(context, builder, graph.getMaxValue(), graph.getPrintUnit(), R.drawable.ic_graph_arrow_max);
            appendValue(context, builder, graph.getMedian(), graph.getPrintUnit(), R.drawable.ic_graph_average);
        }
        return builder;
    }

    /**
     * Only valid after showOptionPanel has inflated item_graph_option_panel into the option
     * container.
     */
    public final void bindViews() {
        View optionsView = host.getOptionContainer();
        optionsContainer = optionsView.findViewById(R.id.specificValuesContainer);
        specificValuesToggle = optionsView.findViewById(R.id.specificValues);
        valueChanger = optionsView.findViewById(R.id.valueChanger);
        unitChooser = optionsView.findViewById(R.id.unitChooser);
        unitNameView = optionsView.findViewById(R.id.unitName);
        unitValueView = optionsView.findViewById(R.id.unitValue);
    }

    /**
     * Clears needsRefresh first. Then it fills the specific values, value changer and unit chooser
     * from the current graph.
     */
    public final void rebind(Slider bunchValueDescription) {
        needsRefresh = false;
        updateSpecificValues();
        setupValueChanger(bunchValueDescription);
        updateUnitChooser();
    }

    /**
     * Lazily binds option panel {@link CheckBox}. When selected, the option panel will be inflated the first time, binded and shown.
     *
     * @param bunchValueDescription the {@link Slider} the option panel is binded to.
     */
    public final void bindOptionPanelToggle(Slider bunchValueDescription) {
        // Uses this box's checked state in addLimitLine to style the target lines.
        CheckBox optionsBox = host.getGraphOptionBox();
        if (bunchValueDescription != null) {
            // The listener is installed before setChecked, so restoring a different state fires
            // onOptionsToggled. When the box was already checked and the panel was open,
            // setChecked changes nothing and fires nothing, so the panel is shown explicitly.
            optionsBox.setOnCheckedChangeListener((button, checked) -> onOptionsToggled(bunchValueDescription, button, checked));
            boolean previousSelected = optionsBox.isChecked();
            Graph graph = host.getGraph();
            boolean wasShown = graph.getVisualInformation().getOptionPanelIsOpen();
            optionsBox.setChecked(wasShown);
            if (wasShown && previousSelected) {
                showOptionPanel(bunchValueDescription, true);
            }
        } else {
            // Without a slider there is nothing to bind the panel to, so toggling the box does
            // nothing.
            optionsBox.setOnCheckedChangeListener(null);
        }
    }

    public void onGraphChanged() {
        // Marks the panel for rebinding with the new graph on its next show.
        needsRefresh = true;
        Slider bunchValueDescription = host.getGraph().getCurrentBunchValueDescription();
        if (bunchValueDescription != null) {
            subscribeToBunch(bunchValueDescription);
        }
        bindOptionPanelToggle(bunchValueDescription);
    }

    public final void showOptionPanel(Slider bunchValueDescription, boolean shown) {
        // Inflates the panel with attachToRoot true so its views land directly in the option
        // container.
        if (needsInflate) {
            needsInflate = false;
            host.getLayoutInflater().inflate(R.layout.item_graph_option_panel, host.getOptionContainer(), true);
        }
        if (needsRefresh) {
            bindViews();
            rebind(bunchValueDescription);
        }
        host.getOptionContainer().setVisibility(shown ? View.VISIBLE : View.GONE);
        Graph graph = host.getGraph();
        graph.getVisualInformation().setOptionPanelIsOpen(shown);
        // Chart fills get alpha 100 while the panel is open and full 255 when closed. updateChart
        // then restyles the limit lines to match the box.
        int fillAlpha = shown ? 100 : 255;
        DataSetId.values.applyOnDataSet(host.getGraphView().getLineData(), (dataSet) -> applyFill(graph, fillAlpha, dataSet));
        chartController.updateChart(bunchValueDescription);
    }

    /**
     * The chooser only appears for PoolUnit units and is hidden for any other unit type.
     */
    public final <CU extends Enum<CU> & PoolUnit<CU>> void updateUnitChooser() {
        U unit = host.getGraph().getPrintUnit();
        if (unit instanceof PoolUnit) {
            PoolUnit<?> poolUnit = (PoolUnit<?>) unit;
            unitNameView.setText(poolUnit.getTitle());
            unitValueView.setText(poolUnit.getDisplayName());
            if (Role.notDemo(host.getUserPool().getUser())) {
                unitChooser.setOnClickListener((view) -> onUnitChooserClicked(unit, view));
            } else {
                unitChooser.setOnClickListener(this::onDemoUnitClicked);
            }
            unitChooser.setVisibility(View.VISIBLE);
        } else {
            unitChooser.setVisibility(View.GONE);
        }
    }

    public final void subscribeToBunch(Slider bunchValueDescription) {
        // Old listeners are removed first, so repeated onGraphChanged calls do not stack updates
        // on the same slider. The chart is then updated once right away.
        bunchValueDescription.clearChangeListeners();
        bunchValueDescription.addChangeListener(() -> onValueDescriptionChanged(bunchValueDescription));
        chartController.updateChart(bunchValueDescription);
    }

    public final void updateSpecificValues() {
        SpannableStringBuilder specificValuesBuilder = buildSpecificValuesText();
        // Hides the whole container when buildSpecificValuesText found no valid entries.
        optionsContainer.setVisibility(specificValuesBuilder.length() != 0 ? View.VISIBLE : View.GONE);
        specificValuesToggle.setText(specificValuesBuilder);
        specificValuesToggle.setOnClickListener(this::onSpecificValuesClicked);
        // Restores the saved specific-values choice into the toggle and the chart.
        boolean shouldShow = host.getGraph().getVisualInformation().getSpecificValuesAreShown();
        specificValuesToggle.setChecked(shouldShow);
        chartController.setSpecificValuesVisible(shouldShow);
    }

    public final void setupValueChanger(Slider bunchValueDescription) {
        // Passes onValueChangerConfig as the callback that reselects the pool in MainViewModel.
        valueChanger.initialize(host.getDataSource(), host.getUserPool(), bunchValueDescription, this::onValueChangerConfig);
    }

}
