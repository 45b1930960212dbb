package server;

/** Endpoints of search, teachers, courses, teaching materials, trainings and exchanges. */
class CourseHandlers {
    static void register(StandInServer s) {
    }
}
