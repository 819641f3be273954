// Stand-in for the step-view library's step (com.baoyachi.stepview.bean), which no registry here
// serves: a step's title and state (1 done, 0 current, -1 to come).
package com.baoyachi.stepview.bean

class StepBean(val name: String, val state: Int)
