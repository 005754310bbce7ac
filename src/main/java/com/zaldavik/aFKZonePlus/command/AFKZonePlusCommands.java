/*
 * Builds two command trees: a root named by the currency id with balance, add and take
 * subcommands, where bare use sends the help message, and an afkzoneplus root with a reload
 * subcommand. Each handler checks its own permission, resolves the named target among online
 * players by exact name, and calls the asynchronous currency service, sending the result message
 * when the future completes. Language and text format are passed as suppliers and read at send
 * time, so a reload changes later messages without rebuilding the commands. A failed check sends a
 * single message and stops the handler.
 */
package com.zaldavik.aFKZonePlus.command;

import com.zaldavik.aFKZonePlus.currency.CurrencyService;
import com.zaldavik.nexus.api.command.Arguments;
import com.zaldavik.nexus.api.command.Command;
import com.zaldavik.nexus.api.command.CommandContext;
import com.zaldavik.nexus.api.lang.Lang;
import com.zaldavik.nexus.api.lang.Placeholder;
import com.zaldavik.nexus.api.text.TextFormat;
import com.zaldavik.nexus.bukkit.BukkitNexus;
import com.zaldavik.nexus.bukkit.command.BukkitSender;

import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class AFKZonePlusCommands {

  /**
   * One instance shared by the player argument of all three subcommands.
   */
  private static final PlayerNameArgument PLAYER_NAME = new PlayerNameArgument();

  private AFKZonePlusCommands() {}

  public static Command currencyCommand(
      BukkitNexus nexus,
      CurrencyService currency,
      Supplier<Lang> lang,
      Supplier<TextFormat> format,
      String currencyId) {

    // Player is optional: without it the sender's own balance is shown.
    Command balance =
        Command.named("balance")
            .optionalArgument("player", PLAYER_NAME)
            .executes(ctx -> handleBalance(nexus, currency, lang, format, ctx))
            .build();

    // Amount is declared as an integer from 1 to Integer.MAX_VALUE.
    Command add =
        Command.named("add")
            .argument("player", PLAYER_NAME)
            .argument("amount", Arguments.integer(1, Integer.MAX_VALUE))
            .executes(ctx -> handleAdd(nexus, currency, lang, format, ctx))
            .build();

    // Same argument shape as add but routed to take.
    Command take =
        Command.named("take")
            .argument("player", PLAYER_NAME)
            .argument("amount", Arguments.integer(1, Integer.MAX_VALUE))
            .executes(ctx -> handleTake(nexus, currency, lang, format, ctx))
            .build();

    // Root label comes from configuration; with no subcommand it sends the help message with the
    // currency id filled in.
    return Command.named(currencyId)
        .subcommand(balance)
        .subcommand(add)
        .subcommand(take)
        .executes(
            ctx ->
                nexus
                    .messages()
                    .send(
                        bukkit(ctx),
                        lang.get(),
                        format.get(),
                        "help",
                        Placeholder.of("currency", currencyId)))
        .build();
  }

    public static Command reloadCommand(BukkitNexus nexus, Supplier<Lang> lang, Supplier<TextFormat> format, Runnable onReload) {

        Command reload = Command.named("reload")
                .executes(ctx -> {
                    var sender = bukkit(ctx);
                    // Without afkzoneplus.reload the sender gets no-permission and nothing
                    // reloads.
                    if (!sender.hasPermission("afkzoneplus.reload")) {
                        nexus.messages().send(
                                sender,
                                lang.get(),
                                format.get(),
                                "no-permission"
                        );
                        return;
                    }

                    // Reload runs first, so the confirmation below already uses the newly loaded
                    // language and format.
                    onReload.run();

                    nexus.messages().send(
                            sender,
                            lang.get(),
                            format.get(),
                            "reload"
                    );
                })
                .build();

    // Only reload is a subcommand; the afkzoneplus root has no executor of its own.
    return Command.named("afkzoneplus")
            .subcommand(reload)
            .build();
  }

  private static void handleBalance(
      BukkitNexus nexus,
      CurrencyService currency,
      Supplier<Lang> lang,
      Supplier<TextFormat> format,
      CommandContext ctx) {

    var sender = bukkit(ctx);
    // Naming any player, even oneself, needs balance.others; the self branch below needs no
    // permission.
    if (ctx.has("player")) {
      if (!sender.hasPermission("afkzoneplus.currency.balance.others")) {
        nexus.messages().send(sender, lang.get(), format.get(), "no-permission");
        return;
      }
      Player target = resolve(nexus, lang, format, sender, ctx.getString("player"));
      if (target == null) return;
      // The reply is sent when the future completes, which may be after this handler returns.
      currency
          .get(target.getUniqueId())
          .thenAccept(
              balance ->
                  nexus
                      .messages()
                      .send(
                          sender,
                          lang.get(),
                          format.get(),
                          "currency-balance-other",
                          Placeholder.of("player_name", target.getName()),
                          Placeholder.of("balance", balance)));
      return;
    }
    // A non-player sender with no player argument has no balance of its own, so it falls through
    // to unknown-player.
    if (sender instanceof Player self) {
      currency
          .get(self.getUniqueId())
          .thenAccept(
              balance ->
                  nexus
                      .messages()
                      .send(
                          sender,
                          lang.get(),
                          format.get(),
                          "currency-balance-self",
                          Placeholder.of("balance", balance)));
      return;
    }
    nexus.messages().send(sender, lang.get(), format.get(), "unknown-player");
  }

  private static void handleAdd(
      BukkitNexus nexus,
      CurrencyService currency,
      Supplier<Lang> lang,
      Supplier<TextFormat> format,
      CommandContext ctx) {

    var sender = bukkit(ctx);
    if (!sender.hasPermission("afkzoneplus.currency.add")) {
      nexus.messages().send(sender, lang.get(), format.get(), "no-permission");
      return;
    }
    Player target = resolve(nexus, lang, format, sender, ctx.getString("player"));
    if (target == null) return;
    int amount = ctx.getInt("amount");
    // thenRun only fires on success; a failed add sends no message to either side.
    currency
        .add(target.getUniqueId(), amount)
        .thenRun(
            () -> {
              nexus
                  .messages()
                  .send(
                      target,
                      lang.get(),
                      format.get(),
                      "currency-added",
                      Placeholder.of("amount", amount));
              // A second confirmation goes to the sender only when the target is someone else, so
              // self-adds produce one message.
              if (!target.equals(sender)) {
                nexus
                    .messages()
                    .send(
                        sender,
                        lang.get(),
                        format.get(),
                        "currency-added-other",
                        Placeholder.of("amount", amount),
                        Placeholder.of("player_name", target.getName()));
              }
            });
  }

  private static void handleTake(
      BukkitNexus nexus,
      CurrencyService currency,
      Supplier<Lang> lang,
      Supplier<TextFormat> format,
      CommandContext ctx) {

    var sender = bukkit(ctx);
    if (!sender.hasPermission("afkzoneplus.currency.take")) {
      nexus.messages().send(sender, lang.get(), format.get(), "no-permission");
      return;
    }
    Player target = resolve(nexus, lang, format, sender, ctx.getString("player"));
    if (target == null) return;
    int amount = ctx.getInt("amount");
    // Mirrors handleAdd with the currency-taken keys; a failed take sends no message.
    currency
        .take(target.getUniqueId(), amount)
        .thenRun(
            () -> {
              nexus
                  .messages()
                  .send(
                      target,
                      lang.get(),
                      format.get(),
                      "currency-taken",
                      Placeholder.of("amount", amount));
              if (!target.equals(sender)) {
                nexus
                    .messages()
                    .send(
                        sender,
                        lang.get(),
                        format.get(),
                        "currency-taken-other",
                        Placeholder.of("amount", amount),
                        Placeholder.of("player_name", target.getName()));
              }
            });
  }

  /** Resolves the player or emits the unknown-player message; null means "don't continue". */
  private static Player resolve(
      BukkitNexus nexus,
      Supplier<Lang> lang,
      Supplier<TextFormat> format,
      CommandSender sender,
      String name) {
    // Only online players match, and only by their full name; anything else yields null after the
    // unknown-player message.
    Player target = Bukkit.getPlayerExact(name);
    if (target == null) {
      nexus.messages().send(sender, lang.get(), format.get(), "unknown-player");
    }
    return target;
  }

  private static CommandSender bukkit(CommandContext ctx) {
    // Assumes every sender from the framework is a BukkitSender; any other type throws
    // ClassCastException.
    return ((BukkitSender) ctx.sender()).bukkit();
  }
}
