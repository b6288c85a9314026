// Stand-in for the game server's API (not the real one): runs tasks as the stand-in server is
// advanced by ticks. Delays and periods are in ticks, a delay of 0 being the next tick; "async"
// tasks run in the tick like the others, so a run or a test sees their effect at once.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static class Task {
		final Runnable runnable;
		final long period;
		long due;

		Task(Runnable runnable, long due, long period) {
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(task, currentTick + Math.max(1, delay), 0));
	}

	public void scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		scheduleAsyncRepeatingTask(plugin, task, delay, period);
	}

	public void scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.add(new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
	}

	/**
	 * Advances the given number of ticks; in each, every task that is due runs once, in the order
	 * it was scheduled. A task that throws is reported and stays scheduled if it repeats.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (task.due > currentTick) {
					continue;
				}
				if (task.period > 0) {
					task.due += task.period;
				} else {
					tasks.remove(task);
				}
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					System.err.println("Task " + task.runnable.getClass().getName() + " threw " + e);
				}
			}
		}
	}
}
