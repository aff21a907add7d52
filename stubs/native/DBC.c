/* Stands in for the vehicle database library libDBC: the app only loads it, nothing is called. */
