// Stand-in for the support library's Fragment (under the shrunk names the app calls), which no registry here
// serves: it hands on to the framework's android.app.Fragment.
package a.j.a;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c_2 extends android.app.Fragment {
    /** Creates the page's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The page's view has been created. */
    public void a(View view, Bundle savedInstanceState) {
    }

    /** Resumed. */
    public void Q() {
    }

    /** Destroyed. */
    public void L() {
    }

    /** Result of an activity started by this page. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    public d_2 g() {
        return (d_2) getActivity();
    }

    public Resources w() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Q();
    }

    @Override
    public final void onDestroy() {
        L();
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }
}
