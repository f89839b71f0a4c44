// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves: a plain FragmentActivity.
package androidx.appcompat.app;

public class AppCompatActivity extends androidx.fragment.app.FragmentActivity {
}
