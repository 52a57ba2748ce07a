/*
 * Downloads a catalog's zip once, unzips it under the app's files and opens it from there. The
 * presenter opens an existing copy, downloads one only when online, maps each failed outcome to a
 * view message, and sets the bookmark from the server's favorites. Progress shown at the start
 * stays up through a successful download until the page reports it loaded.
 */
package com.elberex.info.screens.interactive

import android.content.Context
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Field
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

class InteractiveCatalogArguments(val id: Int) : ScreenArguments()

/** The server's catalog API (Retrofit). */
interface CatalogApi {
    /** The catalog's title and the size of its zip. */
    @GET("catalogs/{id}")
    suspend fun info(@Path("id") id: Int): BaseElberexBean<Map<String, Any>, Any>

    /**
     * Streamed, so the zip is read from the body as it arrives rather than held in memory.
     */
    @Streaming
    @GET("catalogs/{id}/zip")
    suspend fun zip(@Path("id") id: Int): ResponseBody

    @GET("favorites")
    suspend fun favorites(): BaseElberexBean<List<Int>, Any>

    /** Adds the catalog to the favorites or takes it off; the answer is whether it is one now. */
    @FormUrlEncoded
    @POST("favorites")
    suspend fun toggleFavorite(@Field("id") id: Int): BaseElberexBean<Boolean, Any>
}

/**
 * A catalog is a zip of web pages, downloaded once and kept unzipped in the app's files.
 */
class InteractiveCatalogInteractor @Inject constructor(
    private val context: Context,
    private val api: CatalogApi,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {
    enum class Download { OK, NO_SPACE, DOWNLOAD_ERROR, UNZIP_ERROR }

    /**
     * Id 7 gives catalogs/7 under the app's files directory.
     */
    fun folder(id: Int) = File(context.filesDir, "catalogs/$id/")

    /**
     * Only a folder with index.html counts as downloaded.
     */
    fun isDownloaded(id: Int) = File(folder(id), "index.html").exists()

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * The zip lands in the cache as catalog<id>.zip and is deleted once unzipping ends, however it
     * ends.
     */
    suspend fun download(id: Int): Download {
        val zip = File(context.cacheDir, "catalog$id.zip")
        try {
            // Gson reads JSON numbers in an untyped map as doubles, hence the Number cast; a
            // missing size fails before any download.
            val size = (api.info(id).success?.get("size") as? Number)?.toLong() ?: return Download.DOWNLOAD_ERROR
            // A 50 MB zip needs 100 MB usable in the files directory.
            if (context.filesDir.usableSpace < size * 2) return Download.NO_SPACE
            val body = api.zip(id)
            withContext(Dispatchers.IO) { body.byteStream().use { input -> zip.outputStream().use { input.copyTo(it) } } }
        } catch (e: IOException) {
            return Download.DOWNLOAD_ERROR
        }
        return withContext(Dispatchers.IO) {
            try {
                unzip(zip, folder(id))
                Download.OK
            } catch (e: IOException) {
                // A failed unzip removes the partial folder, so the catalog is not seen as
                // downloaded.
                folder(id).deleteRecursively()
                Download.UNZIP_ERROR
            } finally {
                zip.delete()
            }
        }
    }

    private fun unzip(zip: File, folder: File) {
        ZipInputStream(zip.inputStream()).use { input ->
            generateSequence { input.nextEntry }.filter { !it.isDirectory }.forEach { entry ->
                val file = File(folder, entry.name)
                // An entry such as ../x resolves outside the folder and aborts the unzip.
                if (!file.canonicalPath.startsWith(folder.canonicalPath)) throw IOException("Bad entry ${entry.name}")
                file.parentFile!!.mkdirs()
                // copyTo stops at the end of the current entry and leaves the zip stream open for
                // the next.
                file.outputStream().use { input.copyTo(it) }
            }
        }
        // An archive without a top-level index.html fails as UNZIP_ERROR.
        if (!File(folder, "index.html").exists()) throw IOException("No index.html")
    }

    /**
     * A missing list counts as not favorite.
     */
    suspend fun isFavorite(id: Int) = api.favorites().success.orEmpty().contains(id)

    /**
     * Only an explicit true from the server means the catalog is now a favorite.
     */
    suspend fun toggleFavorite(id: Int) = api.toggleFavorite(id).success == true
}

/**
 * Opens the downloaded catalog, or downloads it first when online; the bookmark toggles it as a favorite.
 */
class InteractiveCatalogPresenter :
    Presenter<InfoAndroidRouter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>() {
    override fun viewCreated() {
        MainScope().launch {
            val id = arguments.id
            view.fadeInProgress()
            if (!interactor.isDownloaded(id)) {
                val result = if (interactor.isOnline()) interactor.download(id) else null
                // On OK the progress stays until onHtmlLoaded; every other outcome hides it here.
                if (result != InteractiveCatalogInteractor.Download.OK) view.fadeOutProgress()
                when (result) {
                    // Offline with no copy asks the user to download; each failure shows its
                    // message and ends the coroutine.
                    null -> return@launch view.showNeedDownloadDialog()
                    InteractiveCatalogInteractor.Download.NO_SPACE -> return@launch view.showNoFreeSpaceToast()
                    InteractiveCatalogInteractor.Download.DOWNLOAD_ERROR -> return@launch view.showDownloadErrorToast()
                    InteractiveCatalogInteractor.Download.UNZIP_ERROR -> return@launch view.showUnzipErrorToast()
                    InteractiveCatalogInteractor.Download.OK -> Unit
                }
            }
            // The folder path with a trailing slash, such as .../catalogs/7/.
            view.setHtmlFile(interactor.folder(id).path + "/")
            try {
                if (interactor.isFavorite(id)) view.setIsFavoriteActive() else view.setIsFavoriteInactive()
            } catch (e: IOException) {
                // A network failure shows the bookmark inactive.
                view.setIsFavoriteInactive()
            }
        }
    }

    fun onHtmlLoaded() = view.fadeOutProgress()

    /**
     * The server's answer, not the current bookmark, decides the new state.
     */
    fun onFavoriteClick() {
        MainScope().launch {
            try {
                if (interactor.toggleFavorite(arguments.id)) {
                    view.setIsFavoriteActive()
                    view.showFavoriteAddedMessage()
                } else {
                    view.setIsFavoriteInactive()
                    view.showFavoriteRemovedMessage()
                }
            } catch (e: IOException) {
                // A network failure here shows the download error message.
                view.showDownloadErrorToast()
            }
        }
    }
}
