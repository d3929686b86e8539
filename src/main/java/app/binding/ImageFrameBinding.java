/*
 * Binds an IconViewModel's observable artwork to the icon inside a frame layout. Changes arrive
 * two ways: setViewModel marks the model dirty, and an observer on the model's image field marks
 * the image dirty; both schedule executeBindings. That method takes and clears the dirty bits
 * under the instance lock, re-registers the observer on the current image field and passes its
 * value to BindingAdapters.bindMediaImage. Bit 1 means the image changed, bit 2 a new view model,
 * bit 4 a full invalidation.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import app.bindings.BindingAdapters;
import app.station2.IconViewModel;
import media.Artwork;

public class ImageFrameBinding extends IconBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final FrameLayout frameLayout;
    private long dirtyFlags;

    public ImageFrameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the two bound views into an array: index 0 is the frame and index 1
        // the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ImageFrameBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // One local field slot is reserved, for the image observable registered in
        // executeBindings.
        super(bindingComponent, root, 1, (ImageView) bindings[1]);
        this.dirtyFlags = -1L;
        this.icon.setTag((Object) null);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the bits, so a full pass follows regardless of earlier
            // flags; the constructor's -1 is overwritten here.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the image field registered in executeBindings.
                return this.onChangeImage((ObservableField<Artwork>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeImage(ObservableField<Artwork> image, int fieldId) {
        // fieldId 0 means the whole observable changed, as when set is called on an
        // ObservableField; any other id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    public void setViewModel(@Nullable IconViewModel Model) {
        this.mViewModel = Model;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }

        // 12 is the id setVariable routes to this method.
        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (12 == variableId) {
            setViewModel((IconViewModel) variable);
            return true;
        } else {
            return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset under the lock, so bits set while binding runs survive for the
            // next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        IconViewModel viewModel = this.mViewModel;
        // Mask 7 covers every bit: after setViewModel dirtyFlags is 2, 2 & 7 is nonzero, so the
        // icon is rebound.
        if ((dirtyFlags & 7L) != 0L) {
            ObservableField<Artwork> image = null;
            Artwork imageGet = null;
            if (viewModel != null) {
                image = viewModel.getImage();
            }

            // Registering a null image drops the observer left on the previous model's field.
            this.updateRegistration(0, image);
            if (image != null) {
                imageGet = image.get();
            }

            // Runs even when the model or its value is null, passing null to the adapter.
            BindingAdapters.bindMediaImage(this.icon, imageGet);
        }

    }
}
