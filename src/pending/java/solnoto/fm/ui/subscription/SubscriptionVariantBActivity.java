/*
 * Runs the subscription screen, a data-bound layout whose view model is created lazily from this
 * activity's store through a factory bound to the activity. onCreate inflates the binding, wires
 * the observers and listeners, and then hands the launch source from the intent extras to the view
 * model. Status changes swap between an active and an inactive fragment. The manage event opens a
 * store subscription page for a SKU. Success and purchase events finish with RESULT_OK, and the
 * close event finishes with RESULT_CANCELED. The back press and the close button call the view
 * model's close instead of finishing directly.
 */
package solnoto.fm.ui.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import fm.core.billing.subscription.entity.SubscriptionStatus;

import java.io.Serializable;
import java.util.Arrays;

import kotlin.g_2;
import kotlin.t;
import kotlin.z.d.l_2;
import kotlin.z.d.s;
import kotlin.z.d.u;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import solnoto.fm.R;
import solnoto.fm.databinding.ActivitySubscriptionVariantBinding;
import solnoto.fm.factory.SubscriptionVariantBViewModelFactory;
import solnoto.fm.ui.util.EventObserver;

public final class SubscriptionVariantBActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate before setupObservers runs; every read checks it for null first.
     */
    private ActivitySubscriptionVariantBinding binding;
    /**
     * The first getValue creates the view model, or fetches the existing one from this activity's
     * ViewModelStore, so the instance outlives configuration changes.
     */
    private final g_2 viewModel;

    public SubscriptionVariantBActivity() {
        viewModel = new ViewModelLazy(s.b(SubscriptionVariantBViewModel.class), new ViewModelStoreProvider(this), new kotlin.z.c.a<ViewModelProvider.Factory>() {
            @Override // kotlin.z.c.a
            @NotNull
            public final ViewModelProvider.Factory invoke() {
                // The factory receives the activity itself, so the view model is built with this
                // activity as its context.
                return new SubscriptionVariantBViewModelFactory(SubscriptionVariantBActivity.this);
            }
        });
    }

    /**
     * Fills the template with the SKU and then the package name, in that order; for SKU "abc" the
     * query becomes sku=abc&package=solnoto.fm.
     */
    private final String buildSubscriptionUrl(String str) {
        u uVar = u.a;
        String format = String.format(getUrlTemplate(), Arrays.copyOf(new Object[]{str, "solnoto.fm"}, 2));
        l_2.e(format, "java.lang.String.format(format, *args)");
        return format;
    }

    /**
     * The placeholders take the SKU first and the package second, matching the argument order in
     * buildSubscriptionUrl.
     */
    private final String getUrlTemplate() {
        return "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    }

    private final SubscriptionVariantBViewModel getViewModel() {
        return (SubscriptionVariantBViewModel) viewModel.getValue();
    }

    /**
     * -1 is RESULT_OK, which the caller receives through its activity result.
     */
    private final void setOkResultAndFinish() {
        setResult(-1);
        finish();
    }

    /**
     * Must run after binding is assigned, because both listener setups below read that field.
     */
    private final void setupObservers() {
        SubscriptionVariantBViewModel viewModel = getViewModel();
        // The refresh is requested before observing; LiveData then delivers the latest status once
        // this activity is started.
        viewModel.refreshSubscription();
        viewModel.getSubscriptionStatus().observe(this, new Observer<SubscriptionStatus>() {
            // An existing subscription shows its details, otherwise the offer is shown
            @Override // androidx.lifecycle.Observer
            public final void onChanged(@Nullable SubscriptionStatus subscriptionStatus) {
                // A null status picks the inactive fragment. commitNow applies the replace
                // synchronously, so the container holds exactly one of the two fragments before
                // the next status arrives.
                Fragment newInstance = subscriptionStatus != null ? new ActiveSubscriptionFragment() : new InactiveSubscriptionFragment();
                SubscriptionVariantBActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, newInstance)
                        .commitNow();
            }
        });
        ActivitySubscriptionVariantBinding activitySubscriptionVariantBinding = this.binding;
        // Reached only if this method runs before onCreate assigns the binding; the branch ends by
        // throwing.
        if (activitySubscriptionVariantBinding == null) {
            l_2.t("binding");
            throw null;
        }
        activitySubscriptionVariantBinding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SubscriptionVariantBActivity.this.getViewModel().close();
            }
        });
        ActivitySubscriptionVariantBinding activitySubscriptionVariantBinding2 = this.binding;
        if (activitySubscriptionVariantBinding2 == null) {
            l_2.t("binding");
            throw null;
        }
        activitySubscriptionVariantBinding2.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                SubscriptionVariantBActivity.this.getViewModel().onActionButtonClick();
            }
        });
        // The manage event carries the SKU id. It is turned into a store URL and opened with an
        // ACTION_VIEW intent, leaving the handling app to the system.
        getViewModel().getManageSubscriptionEvent().observe(this, new EventObserver(new kotlin.z.c.l_2<String, t>() {
            @Override // kotlin.z.c.l_2
            public t invoke(String str) {
                a(str);
                return t.a;
            }

            public final void a(@NotNull String str) {
                l_2.f(str, "skuId");
                String buildSubscriptionUrl = SubscriptionVariantBActivity.this.buildSubscriptionUrl(str);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(buildSubscriptionUrl));
                SubscriptionVariantBActivity.this.startActivity(intent);
            }
        }));
        getViewModel().getCloseEvent().observe(this, new EventObserver(new kotlin.z.c.l_2<Object, t>() {
            @Override // kotlin.z.c.l_2
            public t invoke(Object obj) {
                a(obj);
                return t.a;
            }

            public final void a(@NotNull Object obj) {
                l_2.f(obj, "it");
                // 0 is RESULT_CANCELED, so closing reports that no subscription was completed.
                SubscriptionVariantBActivity.this.setResult(0);
                SubscriptionVariantBActivity.this.finish();
            }
        }));
        getViewModel().getSuccessEvent().observe(this, new EventObserver(new kotlin.z.c.l_2<Object, t>() {
            @Override // kotlin.z.c.l_2
            public t invoke(Object obj) {
                a(obj);
                return t.a;
            }

            public final void a(@NotNull Object obj) {
                l_2.f(obj, "it");
                SubscriptionVariantBActivity.this.setOkResultAndFinish();
            }
        }));
        // The boolean is not inspected: true and false both finish with RESULT_OK, the same as the
        // success event.
        getViewModel().getPurchaseResultEvent().observe(this, new EventObserver(new kotlin.z.c.l_2<Boolean, t>() {
            @Override // kotlin.z.c.l_2
            public t invoke(Boolean bool) {
                // Unboxing means a null Boolean in the event would throw a NullPointerException
                // here.
                a(bool.booleanValue());
                return t.a;
            }

            public final void a(boolean z) {
                SubscriptionVariantBActivity.this.setOkResultAndFinish();
            }
        }));
    }

    /**
     * super is not called, so Back does not finish the activity by itself; whether it exits
     * depends on what the view model's close emits.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
        getViewModel().close();
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(@Nullable Bundle bundle) {
        Serializable serializable;
        super.onCreate(bundle);
        ActivitySubscriptionVariantBinding activitySubscriptionVariantBinding = ActivitySubscriptionVariantBinding.inflate(getLayoutInflater());
        l_2.e(activitySubscriptionVariantBinding, "ActivitySubscriptionVari\u2026g.inflate(layoutInflater)");
        // A lifecycle owner is needed for LiveData expressions in the layout to update the views.
        activitySubscriptionVariantBinding.setLifecycleOwner(this);
        activitySubscriptionVariantBinding.setViewModel(getViewModel());
        t tVar = t.a;
        this.binding = activitySubscriptionVariantBinding;
        if (activitySubscriptionVariantBinding != null) {
            setContentView(activitySubscriptionVariantBinding.getRoot());
            // Observers are attached before setOpenedFrom, so events the view model emits while
            // handling the launch source already have listeners.
            setupObservers();
            Intent intent = getIntent();
            l_2.e(intent, "intent");
            Bundle extras = intent.getExtras();
            // If the extras or the "openedFrom" key are missing, the source falls back to Unknown;
            // a Serializable of a different type would fail this cast with a ClassCastException.
            SubscriptionOpenedFrom subscriptionOpenedFrom = (extras == null || (serializable = extras.getSerializable("openedFrom")) == null) ? SubscriptionOpenedFrom.Unknown : (SubscriptionOpenedFrom) serializable;
            getViewModel().setOpenedFrom(subscriptionOpenedFrom);
            return;
        }
        l_2.t("binding");
        throw null;
    }
}
