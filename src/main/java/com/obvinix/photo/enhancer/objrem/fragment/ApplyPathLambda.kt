package com.obvinix.photo.enhancer.objrem.fragment

/**
 * Runs [FragmentObjRemPreView.processSelection] for the captured [path].
 */
class ApplyPathLambda(
    private val view: FragmentObjRemPreView,
    private val path: String,
) : () -> Unit {

    /**
     * Lets processSelection be passed wherever a () -> Unit is expected.
     */
    override fun invoke() {
        view.processSelection(path)
    }
}
