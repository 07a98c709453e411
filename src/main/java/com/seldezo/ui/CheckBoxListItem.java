/*
 * Contact-list row with a checkbox whose checked and visible state lives in the item, so recycled
 * views are redrawn from it. getView binds the base row and then applies that state, and
 * clearPending resets it to unchecked and visible.
 */
package com.seldezo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.seldezo.R;

public class CheckBoxListItem extends ContactListUserItem
{

    public String getName()
    {
        return name;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean value, View v)
    {
        // Animates the change on the given view; with a null view only the stored state changes.
        updateCheckBox(value, v, true);
    }

    public void setCheckVisible(boolean visible)
    {
        checkVisible = visible;
    }

    public CheckBoxListItem(ContactListItemDependencies dependencies) {
        super(dependencies);
    }

    @Override
    public View getView(View vi, ViewGroup viewGroup)
    {
        Context context = viewGroup.getContext();
        if (vi == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            boolean landscape = CoreUiHelper.isLandscape(context);
            // The layout follows the current orientation when no recycled view is given.
            vi = inflater.inflate(landscape ? R.layout.contact_landscape : R.layout.contact_portrait, null);
        }
        vi.setTag(null);
        super.getView(vi, viewGroup);
        View checkParent = vi.findViewById(R.id.check_parent);
        // Binding jumps straight to the stored state, so a recycled row doesn't animate.
        updateCheckBox(checked, vi, false);
        // INVISIBLE rather than GONE keeps the row's spacing the same whether or not the box
        // shows.
        checkParent.setVisibility(checkVisible ? View.VISIBLE : View.INVISIBLE);
        return vi;
    }

    @Override
    public void clearPending()
    {
        super.clearPending();
        checked = false;
        checkVisible = true;
    }

    private void updateCheckBox(boolean value, View v, boolean jump)
    {
        checked = value;
        if (v == null)
            return;
        CheckBox cb = (CheckBox)(v.findViewById(R.id.check));
        cb.setChecked(checked);
        // Jumping skips the check animation; setChecked passes true and so animates.
        if (!jump)
            cb.jumpDrawablesToCurrentState();
    }

    private boolean checked;

    private boolean checkVisible = true;
}
