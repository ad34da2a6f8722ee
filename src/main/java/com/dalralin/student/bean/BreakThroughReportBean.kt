/*
 * Models a report as one total score plus a per-game list. Each game has a type and name, subject
 * entries with sort and wrong ints, and groups of wrong items. Any list stays null when nothing
 * fills it.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class BreakThroughReportBean:BaseBean() {

    var data: DataBean? = null

    class DataBean {
        var score = 0
        var gameList: List<GameListBean>? = null

        class GameListBean {
            var gameType = 0
            var name: String? = null
            var subjectList: List<SubjectListBean>? = null
            var wrongList: List<WrongListBeanX>? = null

            class SubjectListBean {
                var sort = 0
                var wrong = 0
                var id: String? = null
            }

            class WrongListBeanX {
                var sort = 0
                /**
                 * Each group has its own sort value and nests individual wrong items.
                 */
                var wrongList: List<WrongListBean>? = null

                class WrongListBean {
                    var id: String? = null
                    var sort = 0
                    /**
                     * Each wrong item pairs the expected answer string with the submitted one;
                     * either may be null.
                     */
                    var originalAnswer: String?=null
                    var submitAnswer: String?=null
                }
            }
        }
    }

}
