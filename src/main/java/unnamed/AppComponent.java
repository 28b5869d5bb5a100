/*
 * Builds the signal-collection object graph from a parent component and a SignalConfig. The
 * constructor wires the providers in dependency order. Four stage providers keyed by SignalStage
 * feed one collector provider, which goes into a one-entry set. That set, a shared instance and
 * the parent's scheduled executor then feed the signal service provider. On each call,
 * createAggregator constructs twelve signal sources from the parent's context, executors and
 * shared resource and from config values. It hands them, with the dispatcher and the aggregator
 * options, to a new SignalAggregator.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class AppComponent extends SignalComponent {
    public final AppComponent self = this;
    /**
     * Parent component whose static accessors supply the context, the scheduled executor, the
     * shared resource, the extra source and the aggregator options.
     */
    public final ParentComponent module;
    /**
     * Configuration read through the config modules for the key, label, package info, int, list,
     * option and extra values, and wrapped by clientProvider.
     */
    public final SignalConfig config;
    public final InstanceProvider executorProvider;
    public final InstanceProvider clientProvider;
    public final InstanceProvider gmsSignalsProvider;
    public final InstanceProvider buildUrlProvider;
    public final InstanceProvider httpProvider;
    public final InstanceProvider preProcessProvider;
    public final InstanceProvider stageProviders;
    public final InstanceProvider signalsCollector;
    public final InstanceProvider signalsSet;
    public final InstanceProvider collectorProvider;
    public final InstanceProvider signalsService;

    public AppComponent(ParentComponent module, SignalConfig config, BuildToken token) {
        this.module = module;
        this.config = config;
        InstanceProvider dispatcherSource = ParentComponent.dispatcherSourceProvider(module);
        // The dispatcher is built from the parent's dispatcher source; createAggregator later
        // reads it through this field.
        this.executorProvider = CachedProvider.of(new SignalDispatcherProvider(dispatcherSource));
        this.clientProvider = new ConfigInstanceProvider(config);
        this.gmsSignalsProvider = CachedProvider.of(GmsSignalsStageProvider.create());
        this.buildUrlProvider = CachedProvider.of(BuildUrlStageProvider.create());
        this.httpProvider = CachedProvider.of(HttpStageProvider.create());
        this.preProcessProvider = CachedProvider.of(PreProcessStageProvider.create());
        // Builder sized for the four stage entries added next, one per SignalStage key.
        ProviderMapBuilder stages = ProviderMapFactory.builder(4);
        stages.put(SignalStage.GMS_SIGNALS, this.gmsSignalsProvider);
        stages.put(SignalStage.BUILD_URL, this.buildUrlProvider);
        stages.put(SignalStage.HTTP, this.httpProvider);
        stages.put(SignalStage.PRE_PROCESS, this.preProcessProvider);
        // Built before signalsCollector, which takes this stage map as a dependency.
        this.stageProviders = stages.build();
        InstanceProvider collectorDependency = ParentComponent.collectorDependencyProvider(module);
        SharedInstanceProvider shared = SharedInstanceProvider.instance();
        // The collector draws on the config provider, the parent's collector dependency, a shared
        // instance and the stage map.
        this.signalsCollector = CachedProvider.of(new SignalCollectorProvider(this.clientProvider, collectorDependency, shared, this.stageProviders));
        ProviderSetBuilder signals = ProviderSetFactory.builder(0, 1);
        // The single entry of the set; the collector set provider below sees only this collector.
        signals.add(this.signalsCollector);
        this.signalsSet = signals.build();
        this.collectorProvider = new SignalCollectorSetProvider(this.signalsSet);
        SharedInstanceProvider shared1 = SharedInstanceProvider.instance();
        InstanceProvider scheduledExecutor = ParentComponent.scheduledExecutorProvider(module);
        // Assigned last because it depends on collectorProvider, which depends on every earlier
        // provider but executorProvider.
        this.signalsService = CachedProvider.of(new SignalServiceProvider(shared1, scheduledExecutor, this.collectorProvider));
    }

    @Override
    public final SignalAggregator createAggregator() {
        Context context = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context);
        // Default task executor passed to most sources and to the aggregator;
        // NullChecks.requireNonNull checks it before each use.
        TaskExecutor executor = ExecutorHolder.DEFAULT;
        NullChecks.requireNonNull(executor);
        KeyedSignalSupport keyedSupport = new KeyedSignalSupport();
        NullChecks.requireNonNull(executor);
        String key = ConfigKeyModule.provide(this.config);
        // Keyed source built from the config key and wrapped with default options, the parent's
        // scheduled executor and a final argument of 0.
        SignalSource keyedSource = SignalSources.wrapKeyed(new KeyedSignalSource(keyedSupport, executor, key, null), SignalOptions.defaults(), (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get(), 0);
        ContextSignalSupport contextSupport = new ContextSignalSupport();
        ScheduledExecutorService service = (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get();
        Context context1 = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context1);
        SignalSource contextSource = SignalSources.wrapContext(new ContextSignalSource(contextSupport, service, context1, null), (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get());
        SignalSupport support = new SignalSupport();
        Context context2 = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context2);
        ScheduledExecutorService service1 = (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get();
        NullChecks.requireNonNull(executor);
        // The configured source takes the config's int, option and extra values along with the
        // context and both executors.
        SignalSource configuredSource = ConfiguredSignalSources.wrap(ConfiguredSignalSourceFactory.create(support, context2, service1, executor, ConfigIntModule.provide(this.config), ConfigOptionModule.provide(this.config), ConfigExtraModule.provide(this.config)),
                (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get());
        NullChecks.requireNonNull(executor);
        SignalSource taskSource = SignalSources.wrapTask(new ExecutorSignalSource(executor), (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get());
        StaticSignalSource staticSource = StaticSignalSource.INSTANCE;
        Context context3 = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context3);
        String key1 = ConfigKeyModule.provide(this.config);
        NullChecks.requireNonNull(executor);
        KeyedContextSignalSource keyedContextSource = new KeyedContextSignalSource(null, context3, key1, executor);
        // Six further sources; each slot from 0 to 5 is filled below before the array is passed
        // on.
        SignalSource[] sources = new SignalSource[6];
        ContextTaskSupport contextTaskSupport = new ContextTaskSupport();
        NullChecks.requireNonNull(executor);
        Context context4 = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context4);
        sources[0] = new ContextTaskSignalSource(contextTaskSupport, executor, context4, null);
        ListSignalSupport listSupport = new ListSignalSupport();
        NullChecks.requireNonNull(executor);
        List list = ConfigListModule.provide(this.config);
        sources[1] = new ListSignalSource(listSupport, executor, list, null);
        SignalSupport support1 = new SignalSupport();
        NullChecks.requireNonNull(executor);
        String label = ConfigLabelModule.provide(this.config);
        PackageInfo info = ConfigPackageInfoModule.provide(this.config);
        int value = ConfigIntModule.provide(this.config);
        // The package source combines the config's label, package info and int value.
        sources[2] = new PackageSignalSource(support1, executor, label, info, value, null);
        SignalSupport support2 = new SignalSupport();
        int value1 = ConfigIntModule.provide(this.config);
        Context context5 = ParentComponent.contextHolder(module).getContext();
        NullChecks.requireNonNull(context5);
        SharedSignalResource resource = (SharedSignalResource) ParentComponent.sharedResourceProvider(module).get();
        ScheduledExecutorService service2 = (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get();
        NullChecks.requireNonNull(executor);
        String key2 = ConfigKeyModule.provide(this.config);
        sources[3] = new ScheduledSignalSource(support2, value1, context5, resource, service2, executor, key2, null);
        // Slot 4 is taken as is from the parent's extra source provider.
        sources[4] = (SignalSource) ParentComponent.extraSignalSourceProvider(module).get();
        String key3 = ConfigKeyModule.provide(this.config);
        ResourceSignalSupport resourceSupport = new ResourceSignalSupport();
        SharedSignalResource resource1 = (SharedSignalResource) ParentComponent.sharedResourceProvider(module).get();
        ScheduledExecutorService service3 = (ScheduledExecutorService) ParentComponent.scheduledExecutorProvider(module).get();
        NullChecks.requireNonNull(executor);
        sources[5] = ResourceSignalSources.create(key3, resourceSupport, resource1, service3, executor);
        // The six sources built above plus the six in the array, twelve in all, passed in this
        // order.
        SignalSourceSet sourceSet = SignalSourceSet.of(keyedSource, contextSource, configuredSource, taskSource, staticSource, keyedContextSource, sources);
        // The dispatcher comes from executorProvider, built in the constructor.
        SignalDispatcher dispatcher = (SignalDispatcher) executorProvider.get();
        AggregatorOptions options = (AggregatorOptions) ParentComponent.aggregatorOptionsProvider(module).get();
        return new SignalAggregator(context, executor, sourceSet, dispatcher, options);
    }

    @Override
    public final SignalService signalService() {
        // Returns what signalsService yields; it is the provider built last in the constructor.
        return (SignalService) signalsService.get();
    }
}
