/*
 * Abstract Fragment base that requires subclasses to return a non-null ContentInfo.
 */
package vigo.sdk;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public abstract class BaseSdkFragment extends Fragment {

    @NonNull
    abstract ContentInfo getContentInfo();
}
