/*
 * Acts as the process-wide Application: onCreate stores the instance for the companion accessors,
 * then sets up Firebase, WorkManager, the Rx error handler, Joda time and HTML fonts, and outside
 * Robolectric the ads SDK and a remote-config refresh. The HTTP client, JSON mapper, disk cache,
 * Picasso, Room database, location broker and the other services are each held in a Lazy assigned
 * in init. Each one is built on first read by a create method, and most of those are protected
 * open so a subclass can replace them. These builders read one another, so the first read of one
 * can build several.
 */
package com.lanvolix.kryten

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.widget.ImageView
import androidx.room.Room
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import com.brightcove.player.model.Video
import com.fasterxml.jackson.core.Version
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.databind.module.SimpleModule
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanvolix.kryten.persist.Database
import com.lanvolix.kryten.service.LocationService
import com.lanvolix.kryten.service.broker.LocationBroker
import com.lanvolix.kryten.service.location.LocationSource
import com.lanvolix.kryten.ui.ErrorHandler
import com.lanvolix.kryten.util.AdHelper
import com.lanvolix.kryten.util.AnalyticsTracker
import com.lanvolix.kryten.util.NotificationHelper
import com.lanvolix.kryten.util.NzClock
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import json.BooleanDeserializer
import json.BoxedDoubleDeserializer
import json.BoxedIntDeserializer
import json.DateTimeDeserializer
import json.PrimitiveDoubleDeserializer
import json.PrimitiveIntDeserializer
import json.StringDeserializer
import json.VideoDeserializer
import net.danlew.android.joda.JodaTimeInitializer
import app.net.ApiKeyInterceptor
import app.net.CacheInterceptor
import app.net.RequiredUpdateInterceptor
import org.joda.time.DateTime
import app.remoteconfig.RemoteConfigManager
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import io.reactivex.rxjava3.exceptions.UndeliverableException
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import o2.Font
import o2.FontProvider
import o2.HtmlFontManager
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

open class App : Application(), FontProvider {

	companion object {
		/**
		 * Set only in onCreate and null before then, so every accessor below throws if it is
		 * called before the Application is created.
		 */
		private var current: App? = null

		@JvmStatic
		fun requireInstance(): App {
			// Every accessor in this companion ends here. It throws IllegalArgumentException when
			// onCreate has not run yet.
			return current ?: throw IllegalArgumentException(
				"A call to App.getInstance() returned null, " +
						"but this shouldn't be possible"
			)
		}

		@JvmStatic
		fun getInstance(): App = requireInstance()

		@JvmStatic
		fun getSharedInstance(): App = requireInstance()

		@JvmStatic
		fun getInstance2(): App = requireInstance()

		@JvmStatic
		fun get(): App = requireInstance()

		val instance: App
			@JvmName("instance") get() = requireInstance()

		val sharedInstance: App
			@JvmName("sharedInstance") get() = requireInstance()

		// Unwraps undeliverable errors and skips interruptions before reporting.
		private fun reportCrash(e: Throwable) {
			// RxJava wraps an error that no subscriber could receive in UndeliverableException, so
			// the cause is recorded when there is one.
			val t = if (e is UndeliverableException && e.cause != null) e.cause!! else e
			if (t is InterruptedException) return
			FirebaseCrashlytics.getInstance().recordException(t)
		}
	}

	/**
	 * Subscriber for the fire-and-forget remote-config refresh in onCreate. Its onError handles
	 * the failure and drops it, so a failed fetch never reaches the Rx error handler.
	 */
	private class SilentObserver : CompletableObserver {
		override fun onSubscribe(d: Disposable) {}
		override fun onComplete() {}
		override fun onError(e: Throwable) {}
	}

	/**
	 * Filled in init in the order regular, italic, semibold, semibold-italic; getFonts() returns this
	 * list itself, not a copy.
	 */
	private val fonts = ArrayList<Font>()
	/**
	 * Has an initializer, so it is set before init runs and can be added first; the other three
	 * font fields have none and must be assigned in init.
	 */
	private var regularFont: Font =
		Font("calibre-regular", "CalibreApp-Regular.ttf")
	private var italicFont: Font
	private var semiboldFont: Font
	private var semiboldItalicFont: Font

	/**
	 * Each Lazy runs its closure once, on the first read of the matching public getter further
	 * down, and keeps the result.
	 */
	private val brokerLazy: Lazy<LocationBroker>
	private val adsManagerLazy: Lazy<NotificationHelper>
	private val dataHelperLazy: Lazy<AdHelper>
	private val repositoryLazy: Lazy<AppSettings>
	private val uiLazy: Lazy<ErrorHandler>
	private val configLazy: Lazy<AppConfig>
	private val picassoLazy: Lazy<Picasso>
	private val resourceHelperLazy: Lazy<NzClock>
	private val fileStoreLazy: Lazy<AnalyticsTracker>
	private val cacheLazy: Lazy<Cache>
	private val locationProviderLazy: Lazy<LocationSource>
	private val busLazy: Lazy<RemoteConfigManager>
	private val httpClientLazy: Lazy<OkHttpClient>
	private val objectMapperLazy: Lazy<ObjectMapper>
	private val databaseLazy: Lazy<Database>
	/**
	 * A getter, so each read goes to Schedulers.io(), RxJava's shared IO scheduler.
	 */
	private val ioScheduler: Scheduler
		get() = Schedulers.io()

	/**
	 * With auto-detection off, fields, getters, is-getters and creators bind only when annotated,
	 * while setters are still detected. Unknown JSON properties are skipped, an unknown enum name
	 * becomes null, and a lone value is accepted where an array is expected.
	 */
	private fun createObjectMapper(): ObjectMapper {
		val builder = JsonMapper.builder()
		builder.disable(
			MapperFeature.AUTO_DETECT_CREATORS,
			MapperFeature.AUTO_DETECT_FIELDS,
			MapperFeature.AUTO_DETECT_GETTERS,
			MapperFeature.AUTO_DETECT_IS_GETTERS
		)
		builder.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true)
		builder.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true)
		builder.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

		// Within one SimpleModule, a later addDeserializer for the same class replaces the earlier
		// one, so each type ends up with one deserializer.
		val module = SimpleModule(Version.unknownVersion())
		module.addDeserializer(Boolean::class.javaPrimitiveType!!, BooleanDeserializer())
		module.addDeserializer(Boolean::class.javaPrimitiveType!!, BooleanDeserializer())
		module.addDeserializer(DateTime::class.java, DateTimeDeserializer())
		module.addDeserializer(Double::class.javaPrimitiveType!!, PrimitiveDoubleDeserializer())
		module.addDeserializer(Double::class.javaObjectType, BoxedDoubleDeserializer())
		module.addDeserializer(Double::class.javaPrimitiveType!!, PrimitiveDoubleDeserializer())
		module.addDeserializer(Int::class.javaPrimitiveType!!, PrimitiveIntDeserializer())
		module.addDeserializer(Int::class.javaPrimitiveType!!, PrimitiveIntDeserializer())
		module.addDeserializer(Int::class.javaObjectType, BoxedIntDeserializer())
		module.addDeserializer(String::class.java, StringDeserializer())
		module.addDeserializer(Video::class.java, VideoDeserializer())

		val mapper = builder.build()
		mapper.registerModule(module)

		return mapper
	}

	/**
	 * Calls made through the returned service run on the IO scheduler, parse JSON with the shared
	 * mapper and go through the shared OkHttp client, so reading httpClient here may build it and
	 * everything it reads.
	 */
	private fun createLocationService(): LocationService {
		return Retrofit.Builder()
			.addCallAdapterFactory(
				RxJava3CallAdapterFactory.createWithScheduler(
					ioScheduler
				)
			)
			.addConverterFactory(
				JacksonConverterFactory.create(
					objectMapper
				)
			)
			.client(httpClient)
			.baseUrl(apiUrl)
			.build()
			.create(LocationService::class.java)
	}

	private val picasso: Picasso
		get() = picassoLazy.value

	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha. With the memory cache set to NONE, each load
	 * decodes the image again. Sharing httpClient gives image downloads the same disk cache and
	 * interceptors as the API calls.
	 */
	private fun createPicasso(): Picasso {
		return Picasso.Builder(this)
			.downloader(OkHttp3Downloader(httpClient))
			.defaultBitmapConfig(Bitmap.Config.RGB_565)
			.memoryCache(com.squareup.picasso.Cache.NONE)
			.indicatorsEnabled(isIndicatorsEnabled)
			.loggingEnabled(false)
			.build()
	}

	init {
		fonts.add(regularFont)
		italicFont =
			Font("calibre-regular-italic", Typeface.ITALIC, "CalibreApp-RegularItalic.ttf")
		fonts.add(italicFont)
		semiboldFont = Font("calibre-semibold", Typeface.BOLD, "CalibreApp-Semibold.ttf")
		fonts.add(semiboldFont)
		semiboldItalicFont = Font(
			"calibre-semibold-italic",
			Typeface.BOLD_ITALIC,
			"CalibreApp-SemiboldItalic.ttf"
		)
		fonts.add(semiboldItalicFont)

		// Unqualified lazy here resolves to the open member below, so an override of it applies to
		// picasso, httpClient, broker, locationProvider and dataHelper only. The rest call
		// kotlin.lazy directly. Nothing is built in init, so the order of these assignments does
		// not matter.
		picassoLazy = lazy { createPicasso() }

		httpClientLazy = lazy {
			createHttpClient()
		}

		cacheLazy =
			kotlin.lazy {
				createCache()
			}
		uiLazy =
			kotlin.lazy {
				createUi()
			}
		objectMapperLazy = kotlin.lazy {
			createObjectMapper()
		}
		brokerLazy = lazy { createBroker() }
		locationProviderLazy = lazy { createLocationProvider() }
		configLazy =
			kotlin.lazy {
				createConfig()
			}
		resourceHelperLazy =
			kotlin.lazy {
				createResourceHelper()
			}
		repositoryLazy =
			kotlin.lazy {
				createRepository()
			}
		fileStoreLazy = kotlin.lazy(
			{
				createFileStore()
			})
		dataHelperLazy =
			lazy {
				createDataHelper()
			}
		busLazy =
			kotlin.lazy {
				createBus()
			}
		databaseLazy =
			kotlin.lazy {
				createDatabase()
			}
		adsManagerLazy =
			kotlin.lazy {
				createAdsManager()
			}
	}

	/**
	 * Subclasses override these flags; within this class only isIndicatorsEnabled is read, by
	 * createPicasso.
	 */
	open val isTestMode: Boolean
		get() = false

	open val isOfflineMode: Boolean
		get() = false

	open val isDebugBuild: Boolean
		get() = false

	open val isIndicatorsEnabled: Boolean
		get() = false

	override fun onCreate() {
		// Set first so that anything run during the rest of onCreate, including lazily built
		// services, can reach the instance.
		current = this
		super.onCreate()
		// Android's FirebaseInitProvider and WorkManager's startup initializer do these before
		// onCreate; a host that installs no content providers (Robolectric) leaves them to here.
		FirebaseApp.initializeApp(this)
		// WorkManager.initialize throws if WorkManager is already initialized, hence the check.
		if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())

		// Without a handler, RxJava passes undeliverable errors to the thread's uncaught-exception
		// handler, which ends the process; here they go to reportCrash instead.
		RxJavaPlugins.setErrorHandler { reportCrash(it) }

		// Runs the Joda time initializer through AndroidX Startup by hand, before any DateTime is
		// parsed by the mapper.
		AppInitializer.getInstance(this)
			.initializeComponent(JodaTimeInitializer::class.java)

		logging.Logger.setLevel(logging.Logger.Level.SUPPRESS)
		// Passes this as the FontProvider, so the HTML font manager receives getFonts and the
		// style mapping of getFont.
		HtmlFontManager.init(this, this)

		// Under Robolectric the fingerprint equals this string, and the ads SDK,
		// NotificationHelper setup and remote-config fetch are skipped. adsManager and bus then
		// stay unbuilt unless something else reads them.
		if ("robolectric" != Build.FINGERPRINT) {
			MobileAds.initialize(this)
			adsManager.init()
			bus.updateRemoteConfig()
				.subscribe(SilentObserver())
		}

		registerActivityLifecycleCallbacks(AdActivityCloser())
	}

	/**
	 * Each factory is called once, by its Lazy; reading bus and objectMapper here builds them
	 * first if they are not yet built.
	 */
	protected open fun createRepository(): AppSettings {
		return AppSettings(bus, objectMapper)
	}

	protected open fun createDataHelper(): AdHelper {
		return AdHelper()
	}

	protected open fun createResourceHelper(): NzClock {
		return NzClock()
	}

	protected open fun createBroker(): LocationBroker {
		// Builds a new Retrofit service on each call; in this class only the broker Lazy calls it.
		return LocationBroker(createLocationService())
	}

	protected open fun createBus(): RemoteConfigManager {
		return RemoteConfigManager()
	}

	protected open fun createAdsManager(): NotificationHelper {
		return NotificationHelper(this)
	}

	protected open fun createUi(): ErrorHandler {
		return ErrorHandler(
			this,
			FirebaseCrashlytics.getInstance(),
			bus
		)
	}

	protected open fun createConfig(): AppConfig {
		return DefaultAppConfig()
	}

	/**
	 * Reading repository builds AppSettings, and through it the remote-config manager and mapper,
	 * before the location source exists.
	 */
	protected open fun createLocationProvider(): LocationSource {
		return LocationSource(
			this,
			repository,
			getSystemService(LocationManager::class.java),
			false
		)
	}

	protected open fun createDatabase(): Database {
		// The database is stored under the name persist. A schema version change needs a migration
		// added to this builder, or Room fails to open the existing file.
		return Room.databaseBuilder(
			this,
			Database::class.java,
			"persist"
		)
			.build()
	}

	/**
	 * Read once, when the HTTP client is built, and handed to ApiKeyInterceptor.
	 */
	open val apiKey: String
		get() = EncodedConstants.keyA

	/**
	 * The system property kryten.apiUrl, when set, points the app at another server (for example a
	 * stand-in on this machine).
	 */
	open val apiUrl: String
		get() = System.getProperty("kryten.apiUrl") ?: "https://api.weatherhub.example"

	open fun transformUri(uri: Uri): Uri {
		return uri
	}

	/**
	 * Called by createHttpClient after the timeouts, cache and interceptors are set, so
	 * interceptors added here run after those.
	 */
	open fun configureHttp(httpBuilder: OkHttpClient.Builder) {}

	/**
	 * Application interceptors run once per call in the order added, cache handling and then the
	 * API key. RequiredUpdateInterceptor is a network interceptor, so it sees every network
	 * request, including redirects, and not responses served from the cache. Building this client
	 * also builds the cache, config and AppSettings.
	 */
	protected open fun createHttpClient(): OkHttpClient {
		val builder = OkHttpClient.Builder()
			.connectTimeout(
				10L, TimeUnit.SECONDS
			)
			.readTimeout(
				15L, TimeUnit.SECONDS
			)
			.cache(cache)
			.addInterceptor(
				CacheInterceptor(
					config
				)
			)
			.addInterceptor(
				ApiKeyInterceptor(
					apiKey
				)
			)
			.addNetworkInterceptor(
				RequiredUpdateInterceptor(
					repository
				)
			)
		configureHttp(builder)
		return builder.build()
	}

	private fun createFileStore(): AnalyticsTracker {
		return AnalyticsTracker(this)
	}

	private fun createCache(): Cache {
		// Disk cache in the app's cache directory; with DefaultAppConfig the limit is 10,485,760
		// bytes.
		return Cache(cacheDir, config.cacheSize)
	}

	/**
	 * Inside this class this member shadows kotlin.lazy; the default uses kotlin.lazy's
	 * synchronized mode, so concurrent first reads build the value once.
	 */
	open fun <L> lazy(init: () -> L): Lazy<L> {
		return kotlin.lazy(
			init
		)
	}

	fun displayImage(
		imageView: ImageView, url: String?,
		resource: Drawable?, failed: Drawable?
	) {
		buildImageRequest(imageView, url, resource, failed)
			.into(imageView)
	}

	fun buildImageRequest(
		imageView: ImageView,
		url: String?,
		resource: Drawable?,
		failed: Drawable?
	): RequestCreator {
		// If the view already shows a drawable, no placeholder is set, so the old image stays
		// until the new one arrives; an empty view with a non-null resource shows resource
		// meanwhile.
		val request = buildNoCacheRequest(url)
		if (failed != null) {
			request.error(failed)
		}
		if (imageView.drawable == null && resource != null) {
			request.placeholder(resource)
		} else {
			request.noPlaceholder()
		}
		return request
	}

	fun buildNoCacheRequest(hrefUrl: String?): RequestCreator {
		// NetworkPolicy.NO_CACHE skips the disk cache lookup and forces a network fetch; the two
		// memory policies skip both the memory lookup and storing the result.
		return picasso.load(hrefUrl)
			.networkPolicy(NetworkPolicy.NO_CACHE)
			.memoryPolicy(
				MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE
			)
	}

	open fun onActivityReady(activity: Activity) {}

	fun cancelImageLoad(imageView: ImageView) {
		// Drops any pending load whose target is this view, so a reused view does not later
		// receive an earlier image.
		picasso.cancelRequest(imageView)
	}

	val ui: ErrorHandler
		get() = uiLazy.value

	val config: AppConfig
		get() = configLazy.value

	val locationProvider: LocationSource
		get() = locationProviderLazy.value

	/** The older screens' Google Analytics tracker (they cast the application to App and ask for it). */
	val defaultTracker: Tracker by lazy { GoogleAnalytics.getInstance(this).newTracker("UA-KRYTEN-1") }

	val cache: Cache
		get() = cacheLazy.value

	val httpClient: OkHttpClient
		get() = httpClientLazy.value

	val fileStore: AnalyticsTracker
		get() = fileStoreLazy.value

	val bus: RemoteConfigManager
		get() = busLazy.value

	val dataHelper: AdHelper
		get() = dataHelperLazy.value

	val repository: AppSettings
		get() = repositoryLazy.value

	val objectMapper: ObjectMapper
		get() = objectMapperLazy.value

	val resourceHelper: NzClock
		get() = resourceHelperLazy.value

	val database: Database
		get() = databaseLazy.value

	val adsManager: NotificationHelper
		get() = adsManagerLazy.value

	val broker: LocationBroker
		get() = brokerLazy.value

	override fun getFonts(): Collection<Font> {
		return fonts
	}

	@SuppressLint("SwitchIntDef")
	override fun getFont(i: Int): Font {
		return when (i) {
			Typeface.BOLD -> semiboldFont
			Typeface.ITALIC -> italicFont
			Typeface.BOLD_ITALIC -> semiboldItalicFont
			else -> regularFont
		}
	}
}
