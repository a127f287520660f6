package com.valbevio.drinkwater.activity;

import androidx.core.content.FileProvider;

import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.lang.reflect.Field;
import java.util.Map;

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
        clear(FileProvider.class, "sCache");   // the share provider's roots, in the previous test's cache folder
        super.onCreate();
    }

    private static void clear(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
