package com.obvinix.photo.enhancer.objrem.fragment

/**
 * Runs [FragmentObjRemPreView.select] for the captured [path].
 */
class ApplyPathLambda(
    private val view: FragmentObjRemPreView,
    private val path: String,
) : () -> Unit {

    /**
     * Lets select be passed wherever a () -> Unit is expected.
     */
    override fun invoke() {
        view.select(path)
    }
}
