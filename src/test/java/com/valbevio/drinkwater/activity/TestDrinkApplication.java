package com.valbevio.drinkwater.activity;

import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.lang.reflect.Field;

/**
 * The application Robolectric starts for each test (it takes "Test" + the manifest's application class when one
 * exists). Each test gets a fresh data folder, but the app's singletons live on in the test JVM, still holding the
 * previous test's database and user; they are dropped first, so every test starts as a fresh install does.
 */
public class TestDrinkApplication extends DrinkApplication {

    @Override
    public void onCreate() {
        clear(Database.class, "mInstance");
        clear(InfoModel.class, "mUser");
        clear(InfoModel.class, "mCacheUser");
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
