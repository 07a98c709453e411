package com.seldezo.databinding;
import com.seldezo.R;
import com.seldezo.BR;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
@SuppressWarnings("unchecked")
public class ActivitySettingsBehaviorBindingImpl extends ActivitySettingsBehaviorBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.workingInBackgroundGroup, 2);
        sViewsWithIds.put(R.id.autoStartSwitch, 3);
        sViewsWithIds.put(R.id.alwaysOn, 4);
        sViewsWithIds.put(R.id.batteryOptimizationsGroup, 5);
        sViewsWithIds.put(R.id.batteryOptimizationsWarning, 6);
        sViewsWithIds.put(R.id.batteryOptimizationsButton, 7);
        sViewsWithIds.put(R.id.drawOverlaysGroup, 8);
        sViewsWithIds.put(R.id.drawOverlaysWarning, 9);
        sViewsWithIds.put(R.id.drawOverlaysButton, 10);
        sViewsWithIds.put(R.id.pushNotificationsGroup, 11);
        sViewsWithIds.put(R.id.pushNotificationsSwitch, 12);
        sViewsWithIds.put(R.id.showOnIncomingGroup, 13);
        sViewsWithIds.put(R.id.bringToForegroundOnIncomingTitle, 14);
        sViewsWithIds.put(R.id.bringToForegroundOnIncomingSpinner, 15);
        sViewsWithIds.put(R.id.activateContactTitle, 16);
        sViewsWithIds.put(R.id.activateContactSpinner, 17);
        sViewsWithIds.put(R.id.wakeOnIncomingSwitch, 18);
        sViewsWithIds.put(R.id.startOnIncomingAudioSwitch, 19);
        sViewsWithIds.put(R.id.autoAvailableOnSendSwitch, 20);
        sViewsWithIds.put(R.id.autoBusyOnSilentSwitch, 21);
        sViewsWithIds.put(R.id.saveCameraPhotosSwitch, 22);
        sViewsWithIds.put(R.id.useSystemCameraSwitch, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ActivitySettingsBehaviorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivitySettingsBehaviorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.seldezo.ui.SpinnerEx) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (com.seldezo.ui.SwitchEx) bindings[4]
            , (com.seldezo.ui.SwitchEx) bindings[20]
            , (com.seldezo.ui.SwitchEx) bindings[21]
            , (com.seldezo.ui.SwitchEx) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.seldezo.ui.SpinnerEx) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (bindings[11] != null) ? com.seldezo.databinding.SectionBinding.bind((android.view.View) bindings[11]) : null
            , (com.seldezo.ui.SwitchEx) bindings[12]
            , (com.seldezo.ui.SwitchEx) bindings[22]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (com.seldezo.ui.SwitchEx) bindings[19]
            , (com.seldezo.ui.SwitchEx) bindings[23]
            , (com.seldezo.ui.SwitchEx) bindings[18]
            , (bindings[2] != null) ? com.seldezo.databinding.SectionBinding.bind((android.view.View) bindings[2]) : null
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.seldezo.ui.settings.behavior.SettingsBehaviorViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
