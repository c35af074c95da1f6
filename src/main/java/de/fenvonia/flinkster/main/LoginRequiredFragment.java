package de.fenvonia.flinkster.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.multicity.R;

/**
 * A section that needs a real account. For the try-out account it lays a login view over its
 * content (getViewContainer(), best a FrameLayout); the view's button opens the login, whose
 * result comes back to the activity under getLoginRequestCode().
 */
public abstract class LoginRequiredFragment extends MainFragment {

    private View loginView;

    public abstract int getLoginRequestCode();

    public abstract ViewGroup getViewContainer();

    protected void showLoginView() {
        // At most one login view at a time; further calls do nothing.
        if (loginView == null) {
            ViewGroup container = getViewContainer();
            // The container supplies the layout params. Added last, the view lies over the content
            // in a FrameLayout.
            loginView = LayoutInflater.from(getActivity()).inflate(R.layout.view_login_required, container, false);
            loginView.findViewById(R.id.button_login_required).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started with the activity, so the result goes to BaseMainActivity, which
                    // hands it to the sections.
                    IntentStarter.startLoginActivityForResult(getActivity(), getLoginRequestCode());
                }
            });
            container.addView(loginView);
        }
    }

    protected void hideLoginView() {
        if (loginView != null) {
            ((ViewGroup) loginView.getParent()).removeView(loginView);
            loginView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The login view went with the fragment's view, so the next view gets a new one.
        loginView = null;
    }
}
