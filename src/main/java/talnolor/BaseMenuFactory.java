package talnolor;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.lang.reflect.Constructor;

/**
 * Abstract factory for creating navigation menu providers.
 */
public abstract class BaseMenuFactory {

    /**
     * The context is accepted but not stored.
     */
    public BaseMenuFactory(Context context) {
    }

    /**
     * Creates a {@link NavigationMenuProvider} by instantiating the configured provider class.
     *
     * @return a new navigation menu provider
     */
    public NavigationMenuProvider createNavigationMenuProvider() {
        // Only works when this is an XmlBasedMenuFactory. The named class needs a no-argument
        // constructor. setAccessible also allows non-public constructors.
        String providerClassName = ((XmlBasedMenuFactory) this).menuProviderClassName;
        Object[] arguments = new Object[0];
        Object provider;
        try {
            Constructor<?> declaredConstructor = Class.forName(providerClassName).getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            provider = declaredConstructor.newInstance(arguments);
        } catch (Exception e) {
            // Lookup, access and constructor failures all surface as one unchecked exception, with
            // the cause kept.
            throw new RuntimeException("Could not create NavigationMenuProvider!", e);
        }
        return (NavigationMenuProvider) provider;
    }
}
