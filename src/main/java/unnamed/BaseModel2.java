/*
 * Plain mutable record with no logic. Many setters are aliases that write one shared field, so the
 * last alias called wins and every matching getter reads that value back. requestParams and both
 * format lists start as empty mutable collections, so callers can add to them at once, and every
 * collection setter stores the caller's reference as given. Boxed Integer and object fields are
 * null until set, int fields are 0 and boolean fields are false. Nothing is synchronized, so the
 * record should be filled before another thread reads it.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.obvinix.photo.chain.model.ControlArray;
import com.obvinix.photo.chain.model.IntPut;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One AI task as it goes down the request chain (ModuleChain): the local input, its checks, where it is
 * uploaded, the API path and parameters of the task request, and the job id the backend gives back.
 * Subclasses carry the identity the request is sent under (ItemState tourist, TaskResultParams
 * subscriber, ImageType coins). The code sets some values under several names; each pair of accessors
 * below names one value.
 */
public class BaseModel2 {
    /**
     * Nine setters write this field, setInputUrl among them, so a URL and a file path end up in
     * the same place. getLocalPath, getImagePath and getInputPath all return whichever was set
     * last.
     */
    private String localPath;
    /**
     * Despite its name this holds the task kind. setStatus, setType, setModelType and
     * setProcessMethod all write it. getCategoryId boxes it, so that getter never returns null and
     * gives 0 before any set.
     */
    private int status;
    /**
     * Null until set. setApiType and setQualityLevel write it too, so a quality level and an API
     * site share one value.
     */
    private Integer taskType;
    /**
     * Holds the API path, not a session key. setApiPath and setEndpoint write the same field that
     * getApiPath reads.
     */
    private String sessionKey;
    /**
     * LinkedHashMap keeps entries in the order they were put. Any of the three setters replaces
     * the whole map, so entries added before it are dropped, and a null argument makes
     * getRequestParams return null.
     */
    private Map<String, Object> requestParams = new LinkedHashMap<>();
    /**
     * setBucketName, setSignature and setOrderId also write this field, so an order id set later
     * replaces the upload name.
     */
    private String name;
    /**
     * Starts empty rather than null, unlike the other strings, so reading it before setOssPrefix
     * never gives null.
     */
    private String ossPrefix = "";
    private String country;
    /**
     * setJobId is the same write, so either name updates what getTaskId returns.
     */
    private String taskId;
    private boolean faceImage;
    /**
     * originalImage is stored apart from localPath; no setter here writes both.
     */
    private String originalImage;
    private List<ControlArray> controlArrays;
    private int mode;
    private boolean batch;
    /**
     * inputList is null until set, unlike the format lists, so readers must check it.
     */
    private List<IntPut> inputList;
    /**
     * loadingState is separate from loadingDialog below; setting one leaves the other as it was.
     */
    private MutableLiveData<Integer> loadingState;
    private LoadingDialog<Integer> loadingDialog;
    /**
     * Both lists start as empty ArrayLists. setSupportedFormats and setAllowedExtensions replace
     * inputFormats, and setBasicExtensions replaces outputFormats.
     */
    private List<String> inputFormats = new java.util.ArrayList<>();
    private List<String> outputFormats = new java.util.ArrayList<>();
    /**
     * The three limits are null until set. maxDimension and minDimension are also written by
     * setTimeout and setPollInterval further down.
     */
    private Integer maxFileSize;
    private Integer maxDimension;
    private Integer minDimension;

    /** The local file the task works on (also the rotated copy that replaces it). */
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getImagePath() { return localPath; }
    public void setImagePath(String path) { this.localPath = path; }
    public String getInputPath() { return localPath; }
    public void setInputPath(String path) { this.localPath = path; }
    public void setFilePath(String path) { this.localPath = path; }
    public void setSource(String path) { this.localPath = path; }
    public void setPath(String path) { this.localPath = path; }
    public void setInputUrl(String url) { this.localPath = url; }

    /** Task kind code (4 colour, 6 SD, 7 AI video story, 9 face swap, 12 object seg, 13 video enhancer...). */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getType() { return status; }
    public void setType(int type) { this.status = type; }
    public void setModelType(int type) { this.status = type; }
    public void setProcessMethod(int type) { this.status = type; }
    /** The task kind as the OSS file name's category reads it. */
    public Integer getCategoryId() { return status; }

    /** Which API site serves the task (get-api-site: 1, 2 or 3); 1 also picks the app OSS bucket. */
    public Integer getTaskType() { return taskType; }
    public void setTaskType(Integer taskType) { this.taskType = taskType; }
    public void setApiType(Integer apiType) { this.taskType = apiType; }
    public void setQualityLevel(Integer apiType) { this.taskType = apiType; }

    /** Path of the task request on the image API. */
    public String getSessionKey() { return sessionKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public String getApiPath() { return sessionKey; }
    public void setApiPath(String apiPath) { this.sessionKey = apiPath; }
    public void setEndpoint(String apiPath) { this.sessionKey = apiPath; }

    /** Fields of the task request; the uploaded URL and identity are added to them. */
    public Map<String, Object> getRequestParams() { return requestParams; }
    public void setRequestParams(Map<String, Object> params) { this.requestParams = params; }
    public void setExtraParams(Map<String, Object> params) { this.requestParams = params; }
    public void setParams(Map<String, Object> params) { this.requestParams = params; }

    /** Name of the uploaded object, also reported when the task is cancelled. */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBucketName() { return name; }
    public void setBucketName(String name) { this.name = name; }
    public void setSignature(String name) { this.name = name; }
    public void setOrderId(String name) { this.name = name; }

    /** OSS folder of the upload. */
    public String getOssPrefix() { return ossPrefix; }
    public void setOssPrefix(String ossPrefix) { this.ossPrefix = ossPrefix; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public void setRegionCode(String country) { this.country = country; }

    /** Job id the backend answered; the progress socket asks about it. */
    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public void setJobId(String jobId) { this.taskId = jobId; }

    public boolean isFaceImage() { return faceImage; }
    public void setFaceImage(boolean faceImage) { this.faceImage = faceImage; }
    public String getOriginalImage() { return originalImage; }
    public void setOriginalImage(String originalImage) { this.originalImage = originalImage; }
    public List<ControlArray> getControlArrays() { return controlArrays; }
    public void setControlArrays(List<ControlArray> controlArrays) { this.controlArrays = controlArrays; }
    public void setControls(List<ControlArray> controlArrays) { this.controlArrays = controlArrays; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public boolean isBatch() { return batch; }
    public void setBatch(boolean batch) { this.batch = batch; }
    public List<IntPut> getInputList() { return inputList; }
    public void setInputList(List<IntPut> inputList) { this.inputList = inputList; }
    public MutableLiveData<Integer> getLoadingState() { return loadingState; }
    public void setLoadingState(MutableLiveData<Integer> loadingState) { this.loadingState = loadingState; }

    /** Checks of ParamHandler: accepted extensions, size and side limits. */
    public List<String> getInputFormats() { return inputFormats; }
    public void setInputFormats(List<String> formats) { this.inputFormats = formats; }
    public void setSupportedFormats(List<String> formats) { this.inputFormats = formats; }
    public void setAllowedExtensions(List<String> formats) { this.inputFormats = formats; }
    public List<String> getOutputFormats() { return outputFormats; }
    public void setOutputFormats(List<String> formats) { this.outputFormats = formats; }
    public void setBasicExtensions(List<String> formats) { this.outputFormats = formats; }
    public Integer getMaxFileSize() { return maxFileSize; }
    public void setMaxFileSize(Integer maxFileSize) { this.maxFileSize = maxFileSize; }
    public void setMaxSize(Integer maxFileSize) { this.maxFileSize = maxFileSize; }
    public Integer getMaxDimension() { return maxDimension; }
    public void setMaxDimension(Integer maxDimension) { this.maxDimension = maxDimension; }
    public void setMaxResolution(Integer maxDimension) { this.maxDimension = maxDimension; }
    public Integer getMinDimension() { return minDimension; }
    public void setMinDimension(Integer minDimension) { this.minDimension = minDimension; }
    public void setMinResolution(Integer minDimension) { this.minDimension = minDimension; }
    // The AI photo builder's names for the same two limits.
    public void setTimeout(Integer maxDimension) { this.maxDimension = maxDimension; }
    public void setPollInterval(Integer minDimension) { this.minDimension = minDimension; }

    /** Values the create*Params builders set for the task request. */
    private String adId;
    /**
     * guestName is read only through getSecondarySignature and is a field apart from name, so the
     * tourist and main upload names can differ.
     */
    private String guestName;
    private Integer priority;
    private Integer maxCount;
    private Integer variant;
    private boolean liked;
    private String extraInfo;
    private String hint;
    private String maskPath;
    private boolean comfyUi;
    /**
     * Typed Object, so readers must cast to whatever type the writer stored.
     */
    private Object taskModel;
    private Object coreModel;

    public String getAdId() { return adId; }
    public void setAdId(String adId) { this.adId = adId; }
    /** Name of the upload under the tourist identity. */
    public String getSecondarySignature() { return guestName; }
    public void setSecondarySignature(String name) { this.guestName = name; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    public Integer getMaxCount() { return maxCount; }
    public void setMaxCount(Integer maxCount) { this.maxCount = maxCount; }
    public Integer getVariant() { return variant; }
    public void setVariant(Integer variant) { this.variant = variant; }
    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    /** Progress dialog state the upload VMs hand to the task. */
    public LoadingDialog<Integer> getLoadingDialog() { return loadingDialog; }
    public void setLoadingDialog(LoadingDialog<Integer> dialog) { this.loadingDialog = dialog; }
    /**
     * bindLoading is another name for setLoadingDialog and overwrites the same field.
     */
    public void bindLoading(LoadingDialog<Integer> dialog) { this.loadingDialog = dialog; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public String getMaskPath() { return maskPath; }
    public void setMaskPath(String maskPath) { this.maskPath = maskPath; }
    public boolean isComfyUi() { return comfyUi; }
    public void setComfyUi(boolean comfyUi) { this.comfyUi = comfyUi; }
    public Object getTaskModel() { return taskModel; }
    public void setTaskModel(Object taskModel) { this.taskModel = taskModel; }
    public Object getCoreModel() { return coreModel; }
    public void setCoreModel(Object coreModel) { this.coreModel = coreModel; }

    /** Object-removal request values. */
    private boolean watermark;
    /**
     * A List<?> reference accepts no additions other than null, so callers build the list before
     * setting it.
     */
    private List<?> connectedArea;
    private boolean forceRefresh;
    private String number;
    /**
     * width and height are plain ints, 0 until set.
     */
    private int width;
    private int height;

    public boolean isWatermark() { return watermark; }
    public void setWatermark(boolean watermark) { this.watermark = watermark; }
    public List<?> getConnectedArea() { return connectedArea; }
    public void setConnectedArea(List<?> connectedArea) { this.connectedArea = connectedArea; }
    public boolean isForceRefresh() { return forceRefresh; }
    public void setForceRefresh(boolean forceRefresh) { this.forceRefresh = forceRefresh; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
