package com.obvinix.photo.enhancer.main.ui

import unnamed.SubscriptionManager

private class RefreshPurchasesAction {
    operator fun invoke() {
        SubscriptionManager.refresh()
    }
    companion object {
        /**
         * Stateless, so this single companion instance can be reused anywhere.
         */
        val instance = RefreshPurchasesAction()
    }
}
