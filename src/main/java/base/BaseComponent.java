package base;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the gallery's page adapter.
 */
public abstract class BaseComponent extends PagerAdapter {
}
