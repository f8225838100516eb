/*
 * Builds the application's object graph from a Context. The context is wrapped in a ValueHolder,
 * and from it the backend registry, schema, storage context and event store providers are created.
 * These feed a shared work scheduler and the scheduler, uploader and initializer providers, which
 * RuntimeServiceProvider combines. Several providers are wrapped with ProviderCache.cache, and
 * each constructor call receives only providers built before it.
 */
package talnolor;

import android.content.Context;

import java.util.concurrent.Executor;

public final class AppComponent extends ComponentBase {
    public ValueHolder contextHolder;
    public SchemaProvider schemaProvider;
    public InstanceProvider<RuntimeService> runtimeProvider;
    public InstanceProvider<StoredEvents> eventStoreProvider;
    public InstanceProvider backendRegistryProvider;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * scheduler, uploader and initializer providers receive it.
     */
    public InstanceProvider<Executor> executorProvider = ProviderCache.cache(ExecutorProviderFactory.Holder.INSTANCE);

    public AppComponent(Context context) {
        {
            // A null context fails here, before any provider is built.
            if (context == null) {
                throw new NullPointerException("instance cannot be null");
            }
            contextHolder = new ValueHolder(context);
            backendRegistryProvider = ProviderCache.cache(new BackendRegistryProvider(contextHolder, new CreationContextSource(contextHolder)));
            schemaProvider = new SchemaProvider(contextHolder);
            InstanceProvider holder = ProviderCache.cache(new StorageContextProvider(contextHolder));
            eventStoreProvider = ProviderCache.cache(new StoredEventsProvider(schemaProvider, holder));
            SchedulerConfigSource schedulerConfig = new SchedulerConfigSource();
            WorkSchedulerProvider workScheduler = new WorkSchedulerProvider(contextHolder, eventStoreProvider, schedulerConfig);
            SchedulerProvider scheduler = new SchedulerProvider(executorProvider, backendRegistryProvider, workScheduler, eventStoreProvider, eventStoreProvider);
            UploaderProvider uploader = new UploaderProvider(contextHolder, backendRegistryProvider, eventStoreProvider, workScheduler, executorProvider, eventStoreProvider, eventStoreProvider);
            InitializerProvider initializer = new InitializerProvider(executorProvider, eventStoreProvider, workScheduler, eventStoreProvider);
            runtimeProvider = ProviderCache.cache(new RuntimeServiceProvider(scheduler, uploader, initializer));
        }
    }
}
