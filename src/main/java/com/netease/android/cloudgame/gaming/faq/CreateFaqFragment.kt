/*
 * Builds the feedback form: a horizontal list of question types loaded from the server, two text
 * fields, and up to three pictures that are compressed, uploaded and deleted again if submitted is
 * still false when the view is destroyed. A picture picked from the album passes a format check in
 * onActivityResult and is then compressed. CompressedPictureCallback then calls addPhoto, which
 * inserts a PictureUploadItem into photoAdapter and requests an upload token handled by
 * FaqImageUploadCallback or UploadTokenCallback. photoCount, uploadedImageUrls and the picture
 * list are shared with CompressedPictureCallback and PhotoDeleteListener. onViewCreated creates
 * photoAdapter and questionTypeAdapter, so it must run before any picture is added or the form is
 * sent.
 */
package com.netease.android.cloudgame.gaming.faq

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.commonui.view.IconButton
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.lifecycle.ForegroundTaskManager
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService
import com.netease.android.cloudgame.utils.ImageUtils
import com.netease.android.cloudgame.utils.expandClickArea
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.ApiUrl
import com.netease.ncg.hex.CreateFaqUploadCallback
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.FaqImageUploadCallback
import com.netease.ncg.hex.ReadAckEvent
import com.netease.ncg.hex.FaqSelectListener
import com.netease.ncg.hex.FeedbackCreateFailCallback
import com.netease.ncg.hex.FeedbackCreateRequest
import com.netease.ncg.hex.PictureUploadItem
import com.netease.ncg.hex.GamingMobileFaqBinding
import com.netease.ncg.hex.GamingMobileFaqQuestionTypeItemBinding
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PermissionDenyCallback
import com.netease.ncg.hex.PermissionService
import com.netease.android.cloudgame.gaming.download.AbstractDownloader
import com.netease.ncg.hex.PictureAdapter
import com.netease.ncg.hex.PictureTypeToastTask
import com.netease.ncg.hex.QuestionTypesResponse
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.SpacingItemDecoration
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.UploadTokenCallback
import com.netease.ncg.hex.UploadTokenRequest
import com.netease.ncg.hex.ViewItemBinderListener
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.ncg.hex.getPicturePath
import com.netease.ncg.hex.showToast
import java.io.File
import java.net.URLEncoder

class CreateFaqFragment : Fragment() {
    /**
     * Set in onCreateView; CompressedPictureCallback, PhotoDeleteListener and UnreadCountUpdater
     * read it, and reading it before then throws because it is lateinit.
     */
    lateinit var binding: GamingMobileFaqBinding
    /**
     * Supplied by the host; while null, the back button does nothing.
     */
    var backClickListener: View.OnClickListener? = null
    /**
     * Supplied by the host; while null, the history entry does nothing.
     */
    var historyClickListener: View.OnClickListener? = null
    var questionTypeAdapter: QuestionTypeAdapter? = null
    /**
     * Number of accepted pictures, raised in CompressedPictureCallback and lowered in
     * PhotoDeleteListener; the add button hides above 2 and shows again below 3.
     */
    var photoCount = 0
    var photoAdapter: PictureAdapter? = null
    /**
     * Sent as img_urls with the feedback. PhotoDeleteListener removes entries at the same position
     * as the deleted row, and onDestroyView asks the server to delete each non-null entry if
     * nothing was submitted.
     */
    val uploadedImageUrls = mutableListOf<String?>()
    /**
     * While false, onDestroyView treats every uploaded image as abandoned and requests its
     * deletion.
     */
    var submitted = false
    /**
     * Count of unread feedback replies, set by UnreadCountUpdater; each ReadAckEvent lowers it by
     * one, never below zero.
     */
    var unreadCount = 0
    /**
     * Last orientation applied by applyLayoutForOrientation. Its value of 0, also restored in
     * onDestroyView, differs from portrait and landscape, so the next call with either of them
     * lays the page out in full.
     */
    var layoutMode = 0

    /**
     * Shows the question types as selectable rows. selectedIndex marks the chosen row, and the
     * submit button sends that row's text as the only tag. Clicks go to FaqSelectListener, which
     * receives the adapter and the holder.
     */
    inner class QuestionTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val questionTypes = mutableListOf<String>()
        /**
         * Starts at 0, so the first type counts as chosen until a click changes it.
         */
        @JvmField var selectedIndex = 0
        /**
         * Called on every bind with whether the row is the selected one and the row's root view;
         * the fragment uses it to style IconButton rows.
         */
        var selectionListener: ((Boolean, View) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = GamingMobileFaqQuestionTypeItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return QuestionTypeViewHolder(view.root).apply {
                // One listener per created holder, built with this adapter and the holder itself,
                // not one per bind.
                view.root.setOnClickListener(
                    FaqSelectListener(this@QuestionTypeAdapter, this)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val typeHolder = holder as QuestionTypeViewHolder
            val question: String = questionTypes[position]
            typeHolder.holderBinding.gamingMobileFaqQuestionTypeItem.text = question
            val listener = selectionListener
            // Without a listener, a recycled row keeps whatever selection look it had before.
            if (listener != null) {
                // Example: with selectedIndex 1, the row at position 1 binds as selected and the
                // rows at positions 0 and 2 bind as not selected.
                val selected = selectedIndex == position
                listener.invoke(selected, typeHolder.holderBinding.root)

            }
        }


        override fun getItemCount(): Int {
            return questionTypes.size
        }

    }

    inner class QuestionTypeViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Binds the row view that onCreateViewHolder already inflated instead of inflating a new
         * one.
         */
        val holderBinding = GamingMobileFaqQuestionTypeItemBinding.bind(view)
    }

    /**
     * Removing an uploaded picture takes two steps. This POST asks for a delete token for
     * file_url, and DeleteTokenCallback then runs the deletion with that token. A failed token
     * request is only logged by DeleteTokenFailCallback.
     */
    fun deleteUploadedImage(url: String) {
        val request = DeleteTokenRequest(ApiUrl.build("/api/v2/gen_delete_token"))
        request.params["file_url"] = url
        request.successListener = DeleteTokenCallback(url)
        request.failListener = DeleteTokenFailCallback
        SimpleHttp.client.enqueue(request)
    }

    /**
     * The picture sits at index photoCount - 1 because photoCount is raised before this call. For
     * example, the first picture makes photoCount 1 and lands at 0. With isUploading true no item
     * is added; only the progress of the picture with this path is reset before the token request
     * runs again.
     */
    fun addPhoto(url: String, isUploading: Boolean) {
        if (isUploading) {
            photoAdapter!!.updateProgress(photoIndex(url), 0, 0)
        } else {
            insertAtPosition(photoCount - 1, url)
        }
        // Runs for both a new picture and a retry, so each attempt asks for a fresh upload token.
        uploadToken(url)
    }

    /** The index of the picture with this path; an upload's progress and result go there. */
    fun photoIndex(path: String) = photoAdapter!!.pictures.indexOfFirst { it.filePath == path }

    /**
     * Adds a new PictureUploadItem for the path at position. A position outside 0..size leaves the
     * list untouched, and the insert only happens when pictures is an ArrayList; mutableListOf,
     * used in onViewCreated, produces one.
     */
    private fun insertAtPosition(position: Int, url: String) {
        val adapter = photoAdapter!!
        if (position < 0 || position > adapter.pictures.size) return
        val originalSize = adapter.pictures.size
        val pictures = adapter.pictures
        (pictures as? ArrayList<PictureUploadItem>)?.add(position, PictureUploadItem(url, 0, 0))
        adapter.notifyItemInserted(originalSize)
        // Rebinds every row from position to the end so that rows after the new item refresh their
        // positions. Example: with 2 items and position 1, the size becomes 3 and rows 1 and 2
        // rebind.
        adapter.notifyItemRangeChanged(position, adapter.pictures.size - position)
    }

    /**
     * Success goes to FaqImageUploadCallback and failure to UploadTokenCallback. Each of them
     * holds this fragment and the path, so it can find the item again through photoIndex.
     */
    private fun uploadToken(url: String) {
        val request = UploadTokenRequest(ApiUrl.build("/api/v2/upload-tokens"))
        request.successListener = FaqImageUploadCallback(this, url)
        request.failListener = UploadTokenCallback(this, url)
        SimpleHttp.client.enqueue(request)
    }

    /**
     * Deselecting a question-type button also clears its icon, while selecting it sets no icon
     * here.
     */
    private fun setIconSelected(selected: Boolean, button: IconButton) {
        button.isSelected = selected
        if (!selected) {
            button.setIcon(null)
        }
    }

    /**
     * The storage prompt is StoragePermissionRequest's; the outcome is handled in PermissionDenyCallback.
     */
    private fun requestStoragePermission() {
        // Asks for READ_EXTERNAL_STORAGE through the permission plugin, with the current activity
        // as host; nothing is opened here directly.
        PluginManager.getPlugin(PermissionService::class.java).requestPermission(
            "android.permission.READ_EXTERNAL_STORAGE",
            AbstractDownloader.StoragePermissionRequest(requireContext()),
            PermissionDenyCallback(this),
            requireActivity()
        )
    }

    /**
     * Finds a file extension for uri. A content URI goes through the resolver's MIME type, any
     * other scheme through the file URL of its path, and a URI without a scheme gives null.
     * Example: a content URI typed image/png gives png.
     */
    private fun Context.getFileType(uri: Uri): String? {
        if (uri.scheme == null) {
            return null
        }
        return if (uri.scheme == "content") {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(uri.path!!)).toString())
        }
    }

    /**
     * Handles the album pick. Any result other than RESULT_OK is ignored, a picture with a URI
     * must be png, jpeg or jpg, and an accepted picture is compressed before
     * CompressedPictureCallback adds it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            // user cancel
            return
        }

        when(requestCode) {
            FILE_CHOOSER_ALBUM_PHOTO -> {
                XLogHelper.info(TAG, "return from album, data is ${data?.data}")
                // getPicturePath turns the returned URI into a file path for compression, while
                // the URI itself is still used for the type check.
                val url = getPicturePath(data?.data)
                XLogHelper.debug(TAG, "Picture path is $url")
                val uri = data?.data
                // When the result carries no URI, the format check is skipped and only the path
                // decides whether anything happens.
                if(uri != null) {
                    val type = requireContext().getFileType(uri)
                    XLogHelper.debug(TAG, "current selected picture type = $type")
                    //检测图片格式，如果为gif,tiff等格式，提示用户
                    val suffixFlag = type?.run {
                        if (equals("png", ignoreCase = true) || equals(
                                "jpeg",
                                ignoreCase = true
                            ) || equals("jpg", ignoreCase = true)
                        ) {
                            true
                        } else {
                            ForegroundTaskManager.runOrAddTask(PictureTypeToastTask, Any())
                            false
                        }
                    } ?: false
                    if (!suffixFlag) {
                        return
                    }
                }
                // A null path ends the pick with no feedback; otherwise compression runs with 2048
                // and 90 and reports the resulting file to CompressedPictureCallback.
                url?.run {
                    ImageUtils.autoCompress(this, 2048, 90,
                        CompressedPictureCallback(this@CreateFaqFragment))
                }
            }
            else ->{}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The click lambdas read the fragment's fields only when clicked, so they see the values
        // current at that time.
        binding = GamingMobileFaqBinding.inflate(inflater, container, false).apply {
            gamingMobileFaqBack.expandClickArea(16.dpToPx())
            gamingMobileFaqBack.setOnClickFastLambdaListener {
                backClickListener?.onClick(gamingMobileFaqBack)
            }
            gamingMobileFaqBtn.setOnClickFastLambdaListener {
                val edit1 = gamingMobileFaqEdit1.text.toString()
                val edit2 = gamingMobileFaqEdit2.text.toString()
                // Description and contact are both required; if either is empty, a toast appears
                // and no request is sent.
                if (edit1.isEmpty() || edit2.isEmpty()) {
                    "请输入完整内容".showToast()
                } else {
                    val request = FeedbackCreateRequest(
                        ApiUrl.build("/api/v2/feedbacks")
                    )
                    request.params["description"] = edit1
                    request.params["contact"] = edit2
                    request.params["game_type"] = "mobile"
                    request.params["game_name"] = "dzpd_mini_1"
                    // The tag is the text of the question type at selectedIndex, sent as a
                    // one-element list.
                    request.params["tags"] =
                        arrayOf(
                            questionTypeAdapter!!.questionTypes[questionTypeAdapter!!.selectedIndex]
                        ).toMutableList()
                    request.params["img_urls"] = uploadedImageUrls
                    request.successListener = CreateFaqUploadCallback(this@CreateFaqFragment)
                    request.failListener = FeedbackCreateFailCallback
                    SimpleHttp.client.enqueue(request)
                }
            }
            gamingFeedbackHistory.setOnClickFastLambdaListener {
                historyClickListener?.onClick(gamingFeedbackHistory)
            }
            // Tapping add picture only asks for storage permission; what follows is decided by
            // PermissionDenyCallback.
            root.findViewById<View>(R.id.gaming_mobile_faq_upload_photo)?.setOnClickFastLambdaListener {
                requestStoragePermission()
            }
            gamingMobileFaqLoaderLayout.loaderProvider = LoaderLayout.DefaultLoaderProvider(requireContext())
        }
        binding.root.apply {
            // A clickable root takes taps on empty areas so they do not reach views underneath the
            // fragment.
            isClickable = true
            // KeyboardLayoutListener applies the orientation layout once, after the first layout
            // pass when the views have their sizes, and then removes itself.
            viewTreeObserver.addOnGlobalLayoutListener(
                KeyboardLayoutListener(
                    this,
                    this@CreateFaqFragment
                )
            )
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts three things in order: the unread-count request, the question-type load behind
        // the loader, and the picture list. The EventBus registration here is matched by
        // unregister in onDestroyView.
        val unreadRequest = UnreadCountRequest(ApiUrl.build("/api/v2/feedbacks/unread_count"))
        unreadRequest.successListener = UnreadCountCallback(this)
        unreadRequest.failListener = UnreadCountFailCallback
        SimpleHttp.client.enqueue(unreadRequest)
        // The loader stays up until the question-type request finishes, and both the success and
        // the failure path call success().
        binding.gamingMobileFaqLoaderLayout.show()
        binding.gamingMobileFaqRvQuestionType.run {
            questionTypeAdapter = QuestionTypeAdapter().apply {
                selectionListener = { selected: Boolean, itemView: View ->
                    val iconBtn = itemView as? IconButton
                    if(iconBtn != null) {
                        setIconSelected(selected, iconBtn)
                    }
                }
            }
            adapter = questionTypeAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                SpacingItemDecoration().apply {
                    val spacing = 8.dpToPx()
                    this.spacing = this.Spacing(
                        spacing,
                        spacing,
                        0,
                        0
                    )
                }
            )
        }
        //获取微型问题类型
        val micro_game_id = "aecf72j5q4aaaapo-g-u5"
        var game_id = micro_game_id
        // If encoding throws, the error is logged and the raw id is used unchanged.
        game_id = try {
            URLEncoder.encode(micro_game_id, "UTF-8")
        } catch (e: Exception) {
            XLogHelper.error(TAG, e)
            game_id

        }
        // The id fills the %s in the query string.
        val request = QuestionTypesRequest(game_id, ApiUrl.build("/api/v2/feedbacks/micro_question_types?game_id=%s", game_id))
        request.successListener = SimpleHttp.SuccessListener<QuestionTypesResponse> { response ->
            if (response.types.isNullOrEmpty()) {
                response.types =
                    mutableListOf(
                        getStringById(R.string.gaming_mobile_faq_question_type_text_1),
                        getStringById(R.string.gaming_mobile_faq_question_type_text_2),
                        getStringById(R.string.gaming_mobile_faq_question_type_text_4)
                    )
            }
            binding.gamingMobileFaqLoaderLayout.success()
            questionTypeAdapter?.run {
                val list = response.types!!
                questionTypes.clear()
                questionTypes.addAll(list)
                notifyDataSetChanged()
            }
        }
        // A failure also fills in the same three defaults, so the form can still be sent without
        // the server list.
        request.failListener = SimpleHttp.FailureListener { code, errMsg ->
            binding.gamingMobileFaqLoaderLayout.success()
            questionTypeAdapter?.run {
                // 默认值
                val question = mutableListOf(
                    getStringById(R.string.gaming_mobile_faq_question_type_text_1),
                    getStringById(R.string.gaming_mobile_faq_question_type_text_2),
                    getStringById(R.string.gaming_mobile_faq_question_type_text_4)
                )
                questionTypes.clear()
                questionTypes.addAll(question)
                notifyDataSetChanged()
            }
        }
        SimpleHttp.client.enqueue(request)
        (EventBusHolder2.instance as EventBus).register(this)
        // photos is handed both to PictureAdapter and to the click handlers below, which index it
        // by row position after a range check.
        val photos = mutableListOf<PictureUploadItem>()
        photoAdapter = PictureAdapter(photos)
        binding.root.findViewById<RecyclerView>(R.id.gaming_mobile_faq_rv_photos)?.apply {
            photoAdapter!!.run {
                onDeleteClick = PhotoDeleteListener(
                    adapter = this,
                    fragment = this@CreateFaqFragment,
                    list = photos
                )
                onRetryClick = ViewItemBinderListener { itemView, position ->
                    if (position >= 0 && position <= photos.size - 1) {
                        // Retry applies only to items in state 3. addPhoto with true resets that
                        // item's progress and requests a new token without adding a row.
                        if (photos[position].uploadState == 3) {
                            addPhoto(photos[position].filePath, true)
                        }
                    }
                }
                onPictureClick = ViewItemBinderListener { itemView, position ->
                    if (position >= 0 && position <= photos.size - 1) {
                        // Only items in state 2 open the image viewer. The row's size and screen
                        // position are passed as the thumbnail, with index 0 of a one-image list.
                        if (photos[position].uploadState == 2) {
                            PluginManager.getService(
                                "image",
                                IViewImageService::class.java
                            ).showImages(
                                requireActivity(), arrayListOf(
                                    ImageInfo().apply {
                                        url = photoAdapter!!.pictures[position].filePath
                                        width = itemView.width
                                        height = itemView.height
                                        val location = IntArray(2)
                                        itemView.getLocationOnScreen(location)
                                        thumbX = location[0]
                                        thumbY = location[1]
                                    }
                                ), 0
                            )
                        }
                    }
                }
            }
            adapter = photoAdapter
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            // No item animator, so progress updates rebind rows without change animations.
            itemAnimator = null
        }
    }

    /**
     * Each read acknowledgement lowers unreadCount by one without going below zero, and the red
     * dot hides once the count reaches zero. Example: starting from 2, two events leave 0 and hide
     * the dot.
     */
    @Subscribe("onFaqReplyRead")
    fun on(event: ReadAckEvent) {
        if (unreadCount > 0) {
            unreadCount--
        }
        if (unreadCount <= 0) {
            binding.gamingFeedbackHistoryRed.visibility = View.GONE
        }
    }

    /**
     * Sets noneUseId1's height and padding for the orientation and returns early when asked for
     * the orientation already applied. Portrait uses 16 dp side padding and a 40 dp height. With a
     * cutout, portrait also adds the status bar height, both as top padding and to the height.
     * Landscape uses 57 dp side padding and a 32 dp height. Example: portrait with a cutout and a
     * 24 dp status bar gives a height of 64 dp.
     */
    fun applyLayoutForOrientation(ori: Int) {
        if (layoutMode == ori) {
            return
        }
        layoutMode = ori
        val padding = (if (ori == Configuration.ORIENTATION_PORTRAIT) 16 else 57).dpToPx()
        binding.run {
            val statusBarHeight = EnhanceUtils.getStatusBarHeight(requireActivity())
            val layoutparam = noneUseId1.layoutParams
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                val navBarHeight: Int
                if (CutOutUtil.hasCutOut(requireActivity().window.decorView)) {
                    noneUseId1.setPadding(padding, statusBarHeight, padding, 0)
                    navBarHeight = 40.dpToPx()
                    layoutparam.height = statusBarHeight + navBarHeight
                } else {
                    noneUseId1.setPadding(padding, 0, padding, 0)
                    navBarHeight = 40.dpToPx()
                    layoutparam.height = navBarHeight
                }

            } else {
                layoutparam.height = 32.dpToPx()
                noneUseId1.setPadding(padding, 0, padding, 0)
            }
            noneUseId1.layoutParams = layoutparam
            // The loader area gets the same side padding, so its content lines up with noneUseId1.
            gamingMobileFaqLoaderLayout.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Only called when the activity handles orientation changes itself; otherwise the activity is
     * recreated and the layout is applied again through KeyboardLayoutListener.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyLayoutForOrientation(newConfig.orientation)
    }

    /**
     * Unless the feedback was submitted, asks the server to delete every non-null uploaded URL so
     * abandoned pictures are removed. layoutMode returns to 0, so a recreated view lays itself out
     * again.
     */
    override fun onDestroyView() {
        (EventBusHolder2.instance as EventBus).unregister(this)
        if (!submitted && uploadedImageUrls.isNotEmpty()) {
            for (url in uploadedImageUrls) {
                if (url != null) {
                    deleteUploadedImage(url)
                }
            }
        }
        layoutMode = 0
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag shared by the other feedback classes.
         */
        const val TAG = "CreateFaqFragment"
        /**
         * Request code that onActivityResult expects for an album pick.
         */
        const val FILE_CHOOSER_ALBUM_PHOTO = 1
    }
}
