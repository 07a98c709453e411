package com.seldezo.ui.notifications;

import androidx.core.app.NotificationCompat;

import com.seldezo.core.images.ReferencedImage;

import java.util.List;

/**
 * Told by a {@link NotificationIcon} each time it posts: first to refresh the values it shows,
 * then to apply them to the builder after the icon's own fields.
 */
public interface NotificationIconEvents {
    void onRefresh();

    /**
     * The images added to [images] stay referenced until the next post or until the icon hides.
     */
    void applyTo(NotificationCompat.Builder builder, List<ReferencedImage> images);
}
