/*
 * Loads one page of the user's purchase history from the accounts service on the IO dispatcher and
 * publishes it through history. Both a failed request and data that cannot be parsed post null, so
 * observers must treat null as an error, not as an empty page.
 */
package com.obvinix.photo.enhancer.mine.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.mine.model.BuyHistoryModel
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.ResultChecker
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers

class BuyHistoryVM : ViewModel() {
    var history = MutableLiveData<List<BuyHistoryModel>>()

    /**
     * The page number is passed to the server unchanged, with up to 15 entries asked for per page.
     */
    fun getHistory(page: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val request = ApiClient.instance.run {
                val base = createClient("https://service-one.example", false)
                requestResult(base, "api/accounts/getOrders", mutableMapOf<String, Any>(
                    "page" to page,
                    "limit" to 15,
                ))
            }
            if (ResultChecker.isSuccess(request)) {
                try {
                    val ty = object : TypeToken<List<BuyHistoryModel>>() {}.type
                    val list = Gson().run {
                        // The data is serialised and parsed back with the TypeToken, so the list
                        // elements come out as BuyHistoryModel.
                        fromJson<List<BuyHistoryModel>>(toJson(request?.data), ty)
                    }
                    history.postValue(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                    history.postValue(null)
                }
            } else {
                history.postValue(null)
            }
        }
    }
}
