package com.nornera.android.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornera.android.ads.private_.ViewValidator;
import com.nornera.android.core.log.DevLogger;

/**
 * Base object to allow a {@link NativeAdView} to be bound to the visual layout
 *
 * @hide
 */
public class NativeViewBinder
{

    private View mContainer;

    private TextView mTitle;

    private TextView mHighlight;

    private TextView mDescription;

    private TextView mCallToAction;

    private TextView mExpirationText;

    private ImageView mImage;

    private ImageView mIcon;

    /**
     * Builds a native view binder
     *
     * @param builder The builder with the views
     */
    public NativeViewBinder(Builder builder)
    {
        mContainer = builder.container;
        mTitle = builder.title;
        mHighlight = builder.highlight;
        mDescription = builder.description;
        mCallToAction = builder.callToAction;
        mExpirationText = builder.expirationText;
        mImage = builder.image;
        mIcon = builder.icon;
    }

    /**
     * Gets the container of the view containing all native labels
     *
     * @return The container view
     */
    public View getContainer()
    {
        return mContainer;
    }

    /**
     * Gets the native title label
     *
     * @return The title label
     */
    public TextView getTitle()
    {
        return mTitle;
    }

    /**
     * Gets the native highlight text
     *
     * @return The highlight text
     */
    public TextView getHighlightText()
    {
        return mHighlight;
    }

    /**
     * Gets the native description
     *
     * @return The description
     */
    public TextView getDescription()
    {
        return mDescription;
    }

    /**
     * Gets the native call to action label
     *
     * @return The call to action label
     */
    public TextView getCallToAction()
    {
        return mCallToAction;
    }

    /**
     * Gets the native expiration text (Ex: "Expires in two days")
     *
     * @return The expiration text
     */
    public TextView getExpirationText()
    {
        return mExpirationText;
    }

    /**
     * Gets the native image
     *
     * @return The image
     */
    public ImageView getImage()
    {
        return mImage;
    }

    /**
     * Gets the native icon
     *
     * @return The icon
     */
    public ImageView getIcon()
    {
        return mIcon;
    }


    /**
     * Builder for {@link NativeViewBinder}
     */
    public static class Builder
    {

        private View container;

        private TextView title;

        private TextView highlight;

        private TextView description;

        private TextView callToAction;

        private TextView expirationText;

        private ImageView image;

        private ImageView icon;

        /**
         * When set, build() fills every view field from this mapper's ids, replacing anything set
         * through the individual setters.
         */
        private NativeAdViewMapper viewMapper;


        /**
         * Constructor
         */
        public Builder()
        {
        }

        /**
         * Sets the container of all the views containing all native labels
         *
         * @param container The container of native views
         * @return The builder
         */
        public Builder setContainer(View container)
        {
            this.container = container;
            return this;
        }

        /**
         * Sets the native title label
         *
         * @param title The title label
         * @return The builder
         */
        public Builder setTitle(TextView title)
        {
            this.title = title;
            return this;
        }

        /**
         * Sets the native description text
         *
         * @param description The description text
         * @return The builder
         */
        public Builder setDescription(TextView description)
        {
            this.description = description;
            return this;
        }

        /**
         * Sets the native highlight text
         *
         * @param highlight The highlight text to set
         * @return The builder
         */
        public Builder setHighlight(TextView highlight)
        {
            this.highlight = highlight;
            return this;
        }

        /**
         * Sets the native call to action label
         *
         * @param callToAction The call to action text
         * @return The builder
         */
        public Builder setCallToAction(TextView callToAction)
        {
            this.callToAction = callToAction;
            return this;
        }

        /**
         * Sets the native expiration text (Ex: "Expires in two days")
         *
         * @param expirationText The expiration text
         * @return The builder
         */
        public Builder setExpirationText(TextView expirationText)
        {
            this.expirationText = expirationText;
            return this;
        }

        /**
         * Sets the native image
         *
         * @param image The image
         * @return The builder
         */
        public Builder setImage(ImageView image)
        {
            this.image = image;
            return this;
        }

        /**
         * Sets the icon
         *
         * @param icon The icon
         * @return The Builder
         */
        public Builder setIcon(ImageView icon)
        {
            this.icon = icon;
            return this;
        }

        /**
         * Sets the native mapper
         *
         * @param viewMapper The mapper
         * @return The builder
         */
        public Builder setMapper(NativeAdViewMapper viewMapper)
        {
            this.viewMapper = viewMapper;
            return this;
        }

        /**
         * Checks if the built binder is valid
         *
         * @return Flag, true if its valid
         */
        public boolean isValid()
        {
            if (container == null)
            {
                DevLogger.e("The container View cannot be null");
                return false;
            }
            if (title == null)
            {
                DevLogger.e("The title TextView cannot be null");
                return false;
            }
            // Missing both image and icon makes the binder invalid.
            if (image == null
                    && icon == null)
            {
                DevLogger.e("It is necessary to set either the icon or content image");
                return false;
            }
            // Only the title is passed false, which matches the null check above that makes it
            // mandatory. The other views pass true.
            return ViewValidator.isValidSubview(container, title, false)
                    && ViewValidator.isValidSubview(container, highlight, true)
                    && ViewValidator.isValidSubview(container, description, true)
                    && ViewValidator.isValidSubview(container, callToAction, true)
                    && ViewValidator.isValidSubview(container, expirationText, true)
                    && ViewValidator.isValidSubview(container, image, true)
                    && ViewValidator.isValidSubview(container, icon, true);
        }

        /**
         * Looks up all seven views inside the container by the mapper's ids. Without a container
         * nothing is looked up and the fields keep their values. A view that is not found comes
         * back as null. A found view of the wrong type makes the cast throw ClassCastException.
         */
        private void extractViewsFromMapper()
        {
            if (container != null)
            {
                title = (TextView) container.findViewById(viewMapper.getTitleId());
                description = (TextView) container.findViewById(viewMapper.getDescriptionId());
                highlight = (TextView) container.findViewById(viewMapper.getHighlightId());
                callToAction = (TextView) container.findViewById(viewMapper.getCallToActionId());
                expirationText = (TextView) container.findViewById(viewMapper.getExpirationTextId());
                image = (ImageView) container.findViewById(viewMapper.getImageId());
                icon = (ImageView) container.findViewById(viewMapper.getIconId());
            }
        }

        /**
         * Builds the native binder
         *
         * @return The native binder object
         */
        public NativeViewBinder build()
        {
            // The mapper must be applied before isValid(), so that validation sees the views found
            // by id and not those set by hand.
            if (viewMapper != null)
            {
                extractViewsFromMapper();
            }
            if (!isValid())
            {
                throw new IllegalArgumentException("The container view can't be null and it is necessary to set at least the title " +
                        "label and either the icon or content image. Also, every subview must be a descendent of the container view.");
            }

            return new NativeViewBinder(this);
        }
    }
}
