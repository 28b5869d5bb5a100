/*
 * Caches two lazily built OSS clients, one per bucket, and getClient picks between them by
 * restrictId. resolveUrl presigns a URL through the app client only, so it returns null until
 * getClient(1) has built that client. release frees both clients and clears them, so the next
 * getClient builds new ones.
 */
package unnamed

object OssClientManager
{
    var usClient: OssBuilder.Build2? = null
    var appClient: OssBuilder.Build2? = null

    fun release()
    {
        appClient?.releaseClient()
        usClient?.releaseClient()

        usClient = null
        appClient = null
    }

    fun resolveUrl(localPath: String): String?
    {
        try
        {
            // The expiry argument 30 * 60L is 1800. The host in the signed URL is then swapped by
            // plain string replacement, and any exception is printed before null is returned.
            return appClient?.client?.presignConstrainedObjectURL("sample-bucket", localPath, 30 * 60L)?.replace("sample-bucket.oss-cn-shanghai.example", "sample-bucket.oss-accelerate.example")
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return null
    }

    fun getClient(restrictId: Int): OssBuilder.Build2
    {
        // 1 selects the app bucket client, any other value the US bucket client.
        if (restrictId == 1)
        {
            // The client is built once and reused until release clears it.
            if (appClient == null)
            {
                appClient = OssBuilder()
                    .setBucketName("sample-bucket")
                    .setOssPrefix("https://oss-accelerate.aliyuncs.com")
                    .Build2()
            }

            return appClient!!
        }
        else
        {
            if (usClient == null)
            {
                usClient = OssBuilder()
                    .setBucketName("sample-bucket-us")
                    .setAccelerate(true)
                    .setOssPrefix("https://oss-accelerate.aliyuncs.com")
                    .Build2()
            }

            return usClient!!
        }
    }
}
