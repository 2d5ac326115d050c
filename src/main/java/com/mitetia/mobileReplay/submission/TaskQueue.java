/*
 * Ordered list of submission tasks, with add and methods to get or replace the whole list.
 */
package com.mitetia.mobileReplay.submission;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {

    private List<Task> tasks;


    public TaskQueue() {
        tasks = new ArrayList<>();
    }

    public TaskQueue(List<Task> tasks) {
        // Copies the given list, so later changes to the caller's list do not reach this queue.
        this.tasks = new ArrayList<>();
        this.tasks.addAll(tasks);
    }


    public List<Task> getTasks() {
        // Returns the live list, so changes made through it change the queue.
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        // Stores the given list itself, not a copy.
        this.tasks = tasks;
    }

    public void add(Task task) {
        this.tasks.add(task);
    }

}
